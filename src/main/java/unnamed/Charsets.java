/*
 * Three names for one UTF-8 Charset instance, so any of them can be used in place of another.
 */
package unnamed;

import java.nio.charset.Charset;

/**
 * Stands for kotlin.text.Charsets. Every name here is UTF-8, the charset Kotlin's text functions
 * use when none is given.
 */
public abstract class Charsets {
   public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;
   public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;
   public static final Charset charset = kotlin.text.Charsets.UTF_8;
}
