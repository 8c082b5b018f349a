/*
 * Exposes Kotlin's UTF-8 charset constant to Java callers under a local name.
 */
package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

/**
 * Stands for kotlin.text.Charsets.
 */
public abstract class TextCharsets {
   public static final Charset UTF_8 = Charsets.UTF_8;
}
