/*
 * Abstract base joining ServiceConnection and ServiceConnectionMarker, adding no members.
 */
package unnamed;

import android.content.ServiceConnection;

public abstract class AbstractServiceConnection implements ServiceConnectionMarker, ServiceConnection {
}
