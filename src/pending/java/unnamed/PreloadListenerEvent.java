/*
 * Event handed to a ListenerSet that passes one media source holder to each
 * PreloadManagerListener. Mode 0 calls BasePreloadManager.f, and any other mode calls
 * BasePreloadManager.d.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadManagerListener;

public final class PreloadListenerEvent implements ListenerSet.Event {
    public final byte mode;
    public final BasePreloadManager.MediaSourceHolder holder;

    public PreloadListenerEvent(BasePreloadManager.MediaSourceHolder holder, byte mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        int i = this.mode;
        BasePreloadManager.MediaSourceHolder mediaSourceHolder = this.holder;
        // ListenerSet passes each registered listener in as obj; the cast expects the set to hold
        // only PreloadManagerListener instances.
        PreloadManagerListener preloadManagerListener = (PreloadManagerListener) obj;
        switch (i) {
            case 0:
                BasePreloadManager.f(mediaSourceHolder, preloadManagerListener);
                return;
            default:
                BasePreloadManager.d(mediaSourceHolder, preloadManagerListener);
                return;
        }
    }
}
