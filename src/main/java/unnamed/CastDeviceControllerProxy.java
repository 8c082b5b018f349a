/*
 * Binder proxy for the cast device controller interface; requestDeviceStatus sends transaction
 * code 1 as a one-way call with an empty request parcel.
 */
package unnamed;

import android.os.IBinder;

public final class CastDeviceControllerProxy extends AbstractRemoteProxy {
    public CastDeviceControllerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.internal.ICastDeviceController", (byte) 2);
    }

    public final void requestDeviceStatus() {
        transactOneWay(obtainRequestParcel(), 1);
    }
}
