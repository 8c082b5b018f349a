/*
 * Gives a no-argument action a single body, execute(), which run(), perform() and the Kotlin
 * invoke() all forward to, so it can serve as a Function0.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Stands for kotlin.jvm.functions.Function0: an action with no argument. Implementations write
 * execute(); run(), perform() and invoke() are other names for it.
 */
public interface Action extends Function0<Object> {
   Object execute();

   default Object run() {
      return execute();
   }

   default Object perform() {
      return execute();
   }

   @Override
   default Object invoke() {
      return execute();
   }
}
