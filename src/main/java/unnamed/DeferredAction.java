package unnamed;

import com.example.ibofast.MainActivity;

/**
 * Work put off on one of the activity's handlers (or run by TaskDispatcher 15), picked by kind: 25
 * takes the skip-intro button away (PlayerStateListener, 12 s after it shows).
 */
public final class DeferredAction implements Runnable {
   public final MainActivity activity;
   public final byte kind;

   public DeferredAction(MainActivity activity, byte kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void run() {
      perform();
   }

   public final Object perform() {
      switch (this.kind) {
         default:
            this.activity.clearHintView();
            return kotlin.Unit.INSTANCE;
      }
   }
}
