/*
 * Gives Java code static access to a few Kotlin library functions. Each method only forwards its
 * arguments and returns what the library returns.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.text.CharsKt;

/**
 * Stands for the Kotlin stdlib statics the compiled code reaches under this name:
 * kotlin.ResultKt.throwOnFailure, kotlin.io's InputStream readBytes and copyTo, and
 * kotlin.text's checkRadix.
 */
public abstract class ResultKt {
   /** Rethrows the exception when a coroutine resumed with a failed Result. */
   public static void throwOnFailure(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
   }

   public static byte[] readBytes(InputStream input) {
      // Reads the stream to its end into a new array; the stream stays open for the caller to
      // close.
      return ByteStreamsKt.readBytes(input);
   }

   public static byte[] readAllBytes(InputStream input) {
      // The same library call as readBytes, under a second name.
      return ByteStreamsKt.readBytes(input);
   }

   /** Copies the rest of input to output with Kotlin's default 8 KiB buffer. */
   public static long copy(InputStream input, OutputStream output) {
      // Returns the number of bytes copied; neither stream is closed.
      return ByteStreamsKt.copyTo(input, output, 8192);
   }

   /** Throws IllegalArgumentException unless radix is within 2..36. */
   public static int checkRadix(int radix) {
      // Returns radix itself when it is valid, e.g. 16 gives 16.
      return CharsKt.checkRadix(radix);
   }
}
