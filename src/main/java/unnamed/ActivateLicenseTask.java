/*
 * Runs as a coroutine body on one string, a playlist key or a licence code, and dispatches on
 * kind. Kinds 0 to 2 drop the playlist's stored lists through the player session. Kind 11 stores
 * the code and runs the licence check straight away. The constructor does not keep its
 * continuation; invoke receives its own.
 */
package unnamed;

import android.content.SharedPreferences;

import com.example.ibofast.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body run on a playlist's key (R8 merged them, and ActionTask names them
 * PlaylistCleanupTask): kind 0 the account sync deleted the playlist, kind 1 it changed its source
 * or credentials (ActionTask 15), kind 2 the user deleted it (ProfileDialogClickListener2). Each
 * time the lists stored under its key in streams.db are stale and go; the next load fetches them
 * again. Kind 11 is the licence code typed in the settings (MenuClickListener2 14).
 */
public final class ActivateLicenseTask implements Function2<Object, Object, Object> {
   public final MainActivity activity;
   public final String key;
   public final byte kind;

   public ActivateLicenseTask(MainActivity activity, String key, Continuation continuation, byte kind) {
      this.activity = activity;
      this.key = key;
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      switch (this.kind) {
         case 0:
         case 1:
         case 2:
            // A playlist unknown here (no key) has nothing stored.
            if (this.key != null) {
               this.activity.getPlayerSession().deleteOwner(this.key);
            }
            return Unit.INSTANCE;
         case 11: {
            // The code becomes the licence key the licence check sends (LicenseTask 7), and the
            // check runs at once: only the server's signed answer changes the stored status, so a
            // code alone grants nothing.
            SharedPreferences prefs = this.activity.getHttpClient().prefs;
            // The check time is read before the check and compared after it, so a changed value
            // (say 0 before, nonzero after) shows that an answer was stored.
            long lastCheck = prefs.getLong("last_check_ms", 0L);
            // Trimmed so that spaces typed around the code are not stored with it.
            prefs.edit().putString("license_key", this.key.trim()).apply();
            // Called directly rather than launched, so the comparison below reads the preferences
            // after this call returns.
            new LicenseTask(this.activity, null, (byte) 7).invoke(scope, continuation);
            boolean answered = prefs.getLong("last_check_ms", 0L) != lastCheck;
            // With no new answer the status is null, which lets the callback tell "no reply" apart
            // from an empty stored status.
            String status = answered ? prefs.getString("status", "") : null;
            // The result goes back to the activity on the UI thread, since this body runs inside a
            // coroutine.
            this.activity.runOnUiThread(() -> this.activity.onLicenseCodeChecked(status));
            return Unit.INSTANCE;
         }
         // Unknown kinds also return Unit, so the coroutine completes normally without doing
         // anything.
         default:
            return Unit.INSTANCE;
      }
   }
}
