package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/**
 * Stands for kotlin.io's closeFinally, the end of a use { } block: closes the resource; when the
 * block failed with cause, an exception from close is added to cause as suppressed.
 */
public abstract class CloseUtil {
   public static void closeFinally(Closeable resource, Throwable cause) {
      CloseableKt.closeFinally(resource, cause);
   }

   public static void closeAfterFailure(Closeable resource, Throwable cause) {
      CloseableKt.closeFinally(resource, cause);
   }

   public static void close(Closeable resource, Throwable cause) {
      CloseableKt.closeFinally(resource, cause);
   }

   public static void closeWith(Closeable resource, Throwable cause) {
      CloseableKt.closeFinally(resource, cause);
   }
}
