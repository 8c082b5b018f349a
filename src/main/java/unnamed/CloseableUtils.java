/*
 * A single static forwarder to closeFinally. The resource is always closed, and when cause is not
 * null, an exception from close is added to it as suppressed.
 */
package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/**
 * Stands for kotlin.io's closeFinally, the end of a use { } block.
 */
public abstract class CloseableUtils {
   public static void closeFinally(Closeable resource, Throwable cause) {
      CloseableKt.closeFinally(resource, cause);
   }
}
