/*
 * Delegates to LazyKt.lazy, whose default mode is synchronized. If the initializer throws, the
 * exception reaches the caller and the next getValue runs it again.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Stands for Kotlin's lazy { } (kotlin.Lazy): the initializer runs once, on the first getValue(),
 * under a lock.
 */
public final class LazyValue<T> implements Lazy<T> {
   private final Lazy<T> lazy;

   public LazyValue(Function0<? extends T> initializer) {
      this.lazy = LazyKt.lazy(initializer);
   }

   @Override
   public T getValue() {
      return lazy.getValue();
   }

   @Override
   public boolean isInitialized() {
      // Turns true only once getValue has run the initializer successfully.
      return lazy.isInitialized();
   }
}
