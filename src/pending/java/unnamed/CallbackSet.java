/*
 * Pairs a CallbackHost with an insertion-ordered, duplicate-free listener set that starts empty.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class CallbackSet {
    public final CallbackHost host;
    public final LinkedHashSet listeners;
    
    public CallbackSet(final CallbackHost host) {
        this.host = host;
        this.listeners = new LinkedHashSet();
    }
}
