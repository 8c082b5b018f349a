/*
 * Static forwards to kotlin.io functions for Java callers; each passes its arguments on unchanged.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

/**
 * Stands for kotlin.io stream functions: readBytes, copyTo and closeFinally (the end of a use { }
 * block).
 */
public abstract class StreamUtils {
   public static byte[] readBytes(InputStream input) {
      // Reads to the end of the stream, which stays open afterwards.
      return ByteStreamsKt.readBytes(input);
   }

   /** Copies the rest of input to output with Kotlin's default 8 KiB buffer. */
   public static long copyTo(InputStream input, OutputStream output) {
      // Returns the number of bytes copied; neither stream is closed.
      return ByteStreamsKt.copyTo(input, output, 8192);
   }

   public static void closeFinally(Closeable resource, Throwable cause) {
      // Does nothing for a null resource. When cause is given, a failure while closing is added to
      // cause as suppressed instead of replacing it.
      CloseableKt.closeFinally(resource, cause);
   }
}
