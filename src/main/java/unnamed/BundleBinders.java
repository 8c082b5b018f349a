/*
 * Static pass-throughs that store and fetch an IBinder under a String key in an Android Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

public abstract class BundleBinders {
  public static IBinder getBinder(Bundle bundle, String key) {
    return bundle.getBinder(key);
  }

  public static void putBinder(Bundle bundle, String key, IBinder value) {
    bundle.putBinder(key, value);
  }
}
