/*
 * Holds one media route provider's context, its trusted flag, a callback slot and the list of
 * routes it published. findRouteByPackage scans that list, and toString reports the provider's
 * package from its component.
 */
package unnamed;

import android.content.ComponentName;

import java.util.ArrayList;

public final class RouteProviderInfo {
    public final FallbackHolder componentHolder;
    public final ArrayList routes = new ArrayList();
    public RouteCallback callback;
    public final boolean trusted;
    public final ProviderContext descriptor;

    public RouteProviderInfo(ProviderContext providerContext, boolean trusted) {
        this.descriptor = providerContext;
        this.componentHolder = providerContext.holder;
        this.trusted = trusted;
    }

    public final RouteDescriptor findRouteByPackage(String packageName) {
        ArrayList arrayList = this.routes;
        int size = arrayList.size();
        int i = 0;
        // A linear scan returns the first route whose packageName equals the argument, or null
        // when none matches; a route with a null packageName throws a NullPointerException.
        while (i < size) {
            RouteDescriptor routeDescriptor = (RouteDescriptor) arrayList.get(i);
            i++;
            if (routeDescriptor.packageName.equals(packageName)) {
                return routeDescriptor;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return "MediaRouter.RouteProviderInfo{ packageName=" + ((ComponentName) this.componentHolder.value).getPackageName() + " }";
    }
}
