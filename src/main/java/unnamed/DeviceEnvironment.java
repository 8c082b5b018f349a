/*
 * Collects facts about the device and the installed package into a new JSONObject on each call;
 * isTelevision can also be used on its own. All values come from Build, UiModeManager,
 * PackageManager and the ApplicationInfo flags.
 */
package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "env" the licence check sends with a device: Android version, maker and model, TV or not,
 * the store that installed the app, and whether the build is debuggable.
 */
public final class DeviceEnvironment {
   private DeviceEnvironment() {
   }

   /** Whether [context]'s device runs in TV mode. */
   public static boolean isTelevision(Context context) {
      UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
      // A missing UiModeManager counts as not a TV.
      return uiMode != null && uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
   }

   public static JSONObject describe(Context context) throws JSONException {
      JSONObject env = new JSONObject();
      env.put("sdk", Build.VERSION.SDK_INT);
      env.put("manufacturer", Build.MANUFACTURER);
      env.put("model", Build.MODEL);
      env.put("tv", isTelevision(context));
      String installer = null;
      try {
         // getInstallerPackageName returns null when no installer is recorded, and it throws when
         // the package name is not found.
         installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
      } catch (Exception ignored) {
         // Paquet introuvable : installateur inconnu
      }
      // A null installer is sent as an empty string, so the key is always present.
      env.put("installer", installer != null ? installer : "");
      // Tests the debuggable bit of the flags, which is set in debug builds.
      env.put("debuggable", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
      return env;
   }
}
