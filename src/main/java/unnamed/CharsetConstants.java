/*
 * Two Charset constants, both the same UTF-8 instance taken from kotlin.text.Charsets when the
 * class loads.
 */
package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

/**
 * Stands for kotlin.text.Charsets as the cast relay uses it: the request is read and the response
 * headers are written in UTF-8, Kotlin's default for bufferedReader() and toByteArray().
 */
public abstract class CharsetConstants {
   public static final Charset requestCharset = Charsets.UTF_8;
   public static final Charset headerCharset = Charsets.UTF_8;
}
