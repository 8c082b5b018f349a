/*
 * Holds a media route with its id and a callback that can be replaced after construction.
 */
package unnamed;

import android.media.MediaRouter;

public final class CastRoute {
    public final MediaRouter.RouteInfo routeInfo;
    public final String routeId;
    public RouteCallback callback;

    public CastRoute(MediaRouter.RouteInfo info, String id) {
        this.routeInfo = info;
        this.routeId = id;
    }
}
