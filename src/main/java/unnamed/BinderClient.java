/*
 * Passes a binder, descriptor and type byte unchanged to its proxy superclass.
 */
package unnamed;

import android.os.IBinder;

public final class BinderClient extends AbstractRemoteProxy {
   public BinderClient(IBinder binder, String descriptor, byte type) {
      super(binder, descriptor, type);
   }
}
