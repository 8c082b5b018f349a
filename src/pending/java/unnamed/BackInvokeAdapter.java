/*
 * Forwards a back gesture to its target according to tag: 0 calls a ToggleTarget, 1 a
 * ChannelCallback, and any other value runs a Runnable. The target must match its tag's type or
 * the cast throws ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackInvokeAdapter implements OnBackInvokedCallback {
    public final byte tag;
    public final Object target;

    public BackInvokeAdapter(Object target, byte tag) {
        this.tag = tag;
        this.target = target;
    }

    public final void onBackInvoked() {
        switch (tag) {
            case 0:
                ((ToggleTarget) target).onTriggered();
                break;
            case 1:
                ((ChannelCallback) target).onSelected();
                break;
            default:
                ((Runnable) target).run();
                break;
        }
    }
}
