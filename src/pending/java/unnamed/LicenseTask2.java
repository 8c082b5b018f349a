/*
 * A Runnable that hands a future, a DRM session and an OfflineLicenseHelper to one of three static
 * OfflineLicenseHelper methods, chosen by the variant byte.
 */
package unnamed;

import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

public final class LicenseTask2 implements Runnable
{
    public final byte variant;
    public final OfflineLicenseHelper helper;
    public final ResultFuture future;
    public final DrmSession session;
    
    public LicenseTask2(final OfflineLicenseHelper helper, final ResultFuture future, final DrmSession session, final byte variant) {
        this.variant = variant;
        this.helper = helper;
        this.future = future;
        this.session = session;
    }
    
    /**
     * This constructor is shorthand for variant 1, so run calls method a.
     */
    public LicenseTask2(final ResultFuture future, final DrmSession session, final OfflineLicenseHelper helper) {
        this.variant = 1;
        this.helper = helper;
        this.future = future;
        this.session = session;
    }
    
    @Override
    public final void run() {
        // Variant 0 calls e, variant 1 calls a, and every other value calls c; all three receive
        // the same three arguments in the same order.
        switch (this.variant) {
            default: {
                OfflineLicenseHelper.c(this.future, this.session, this.helper);
                return;
            }
            case 1: {
                OfflineLicenseHelper.a(this.future, this.session, this.helper);
                return;
            }
            case 0: {
                OfflineLicenseHelper.e(this.future, this.session, this.helper);
                return;
            }
        }
    }
}
