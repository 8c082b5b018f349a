/*
 * Captures one boolean and its callback at construction, so a worker can post this object. The
 * callback then runs on whichever thread executes run and receives the stored value unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Hands a background result to its callback on the UI thread: kind 3 gives the problem report's
 * callback whether the server took the report.
 */
public final class ResultActionTask implements Runnable {
   public final Function1<Boolean, ?> callback;
   public final boolean value;
   public final byte kind;

   public ResultActionTask(Function1<Boolean, ?> callback, boolean value, byte kind) {
      this.callback = callback;
      this.value = value;
      this.kind = kind;
   }

   @Override
   public final void run() {
      this.callback.invoke(this.value);
   }
}
