/*
 * Wraps one focus request in a Runnable, so a caller can post it and have the view ask for focus
 * later, once the pending layout has run.
 */
package unnamed;

import android.view.View;

/**
 * Gives the focus to a button drawn over the picture once it is laid out: kind 0 the next-episode
 * "play now" button, 1 the skip-intro button.
 */
public final class RequestFocusTask implements Runnable {
   public final View view;
   public final byte kind;

   public RequestFocusTask(View view, byte kind) {
      this.view = view;
      this.kind = kind;
   }

   @Override
   public final void run() {
      this.view.requestFocus();
   }
}
