/*
 * Runnable dispatched by a kind byte. Kinds 1 and 3 set the activity's isSyncRunning flag and
 * launch LicenseTask 12 on the activity's lifecycle scope with the IO dispatcher. Kind 2 reopens
 * the subtitle sync dialog, and any other kind does nothing.
 */
package unnamed;

import com.example.ibofast.MainActivity;

/**
 * Posted to the UI thread after the device's account has been reached: kind 1 after the
 * registration at start, kind 3 after each remote playlist poll of the playlists screen. Both start
 * a sync of the playlists with the account (LicenseTask 12), unless one is running. Kind 2, posted
 * 250 ms after the shifted copy of a subtitle took its place (ActionJob 8), opens the offset dialog
 * again for the next step.
 */
public final class DelayedShowTask implements Runnable {
   public final MainActivity activity;
   public final byte kind;

   public DelayedShowTask(MainActivity activity, byte kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 1:
         case 3:
            // Checking and setting the flag happen in one step on the same thread, so a second
            // post while a sync runs, or after the activity finishes, starts nothing.
            if (!this.activity.isSyncRunning && !this.activity.isFinishing()) {
               // LicenseTask 12 clears the flag on every exit path.
               this.activity.isSyncRunning = true;
               Checks.launch(LifecycleScopes.lifecycleScope(this.activity), Dispatchers.IO, new LicenseTask(this.activity, null, (byte) 12), 2);
            }
            return;
         case 2:
            this.activity.showSubtitleSyncDialog();
            return;
         default:
            return;
      }
   }
}
