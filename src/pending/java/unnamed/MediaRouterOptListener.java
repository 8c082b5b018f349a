/*
 * Holds a router host, checked for null, and a handler bound to the main looper, so work posted
 * through it runs on the main thread.
 */
package unnamed;

import android.os.Looper;

public final class MediaRouterOptListener {
    public static final LogTag LOGGER = new LogTag("MediaRouterOPTListener", null);
    public final RouterHost listener;
    public final MainThreadHandler handler;

    public MediaRouterOptListener(RouterHost routerHost) {
        // A null host fails here, before any field is set.
        ApiClientBuilder.checkNotNull(routerHost);
        listener = routerHost;
        handler = new MainThreadHandler(Looper.getMainLooper());
    }
}
