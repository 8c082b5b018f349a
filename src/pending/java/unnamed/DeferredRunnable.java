/*
 * Work run on behalf of a ConnectionClient. Kind 0 registers the client with the ClientRegistry
 * kept in its spec, and any other kind calls the client's onDeferredRun.
 */
package unnamed;

import android.content.Context;

public final class DeferredRunnable implements Runnable {

    public final byte kind;
    public final ConnectionClient owner;

    public DeferredRunnable(ConnectionClient owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ConnectionClient owner = this.owner;
        switch (kind) {
            case 0:
                ApiSpec spec = owner.spec;
                // spec.second serves as a cache slot, so the cast assumes it holds only a
                // ClientRegistry or null.
                ClientRegistry registry = (ClientRegistry) spec.second;
                if (registry == null) {
                    // Created lazily from the stored context on first use
                    registry = ClientRegistry.getInstance((Context) spec.first);
                    spec.second = registry;
                }
                registry.register(owner);
                break;
            default:
                owner.onDeferredRun();
                break;
        }
    }
}
