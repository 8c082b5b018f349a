/*
 * Looks up Throwable.addSuppressed(Throwable) by reflection once, when the class loads, and keeps
 * it in a static field that stays null on a runtime without that method, so callers must check for
 * null before invoking it.
 */
package unnamed;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableAddSuppressed {
   public static final Method addSuppressedMethod;

   static {
      // getMethods returns only public methods, inherited ones included, in no set order.
      Method[] methods = Throwable.class.getMethods();
      methods.getClass();
      int length = methods.length;
      int i = 0;
      int index = 0;
      Method method;
      // Finds Throwable.addSuppressed(Throwable), or leaves null when it is missing.
      while (true) {
         // method is cleared before the end check, so running out of methods leaves null rather
         // than the last method tried.
         method = null;
         // This is reset on each pass, so an addSuppressed overload with zero or several
         // parameters compares null against Throwable.class and is skipped.
         Object parameterType = null;
         if (index >= length) {
            break;
         }
         method = methods[index];
         if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
            Class[] parameterTypes = method.getParameterTypes();
            parameterTypes.getClass();
            if (parameterTypes.length == 1) {
               parameterType = parameterTypes[0];
            }
            if (Intrinsics.areEqual(parameterType, Throwable.class)) {
               break;
            }
         }
         index++;
      }
      addSuppressedMethod = method;
      int length1 = methods.length;
      // Also searches for getSuppressed; the result is not kept.
      for (; i < length1 && !Intrinsics.areEqual(methods[i].getName(), "getSuppressed"); i++) {}
   }
}
