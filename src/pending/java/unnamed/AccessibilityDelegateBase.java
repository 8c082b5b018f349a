/*
 * Wraps a platform View.AccessibilityDelegate, defaulting to one shared plain instance, and
 * forwards the event and node-info callbacks to it unchanged. performAccessibilityAction adds a
 * fallback for the clickable-span action: when the delegate does not handle it, a span is looked
 * up by id in a tag on the host and clicked only if it still appears in the host's current
 * accessibility text. The constructor also creates an AccessibilityBridge bound to this object,
 * and a node provider from the delegate is returned inside a NodeProviderWrapper.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import com.ibofast.tv.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateBase {
    /**
     * A plain platform delegate that gives the default behaviour; it is shared by every instance
     * built without an explicit delegate.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    public final AccessibilityBridge bridge;

    public AccessibilityDelegateBase(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        this.bridge = new AccessibilityBridge(this);
    }

    public AccessibilityDelegateBase() {
        this(DEFAULT_DELEGATE);
    }

    public void sendAccessibilityEvent(View host, int eventType) {
        this.delegate.sendAccessibilityEvent(host, eventType);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The host may have no action tag, and the empty list keeps the size check below from
        // failing.
        List<AccessibilityActionWrapper> actions = (List) host.getTag(R.id.tag_accessibility_actions);
        if (actions == null) {
            actions = Collections.emptyList();
        }
        boolean isSuccess = false;
        for (int i = 0; i < actions.size() && actions.get(i).getId() != action; i++) {
        }
        // The wrapped delegate tries the action first; the span fallback runs only when it reports
        // the action as unhandled.
        boolean handled = AccessibilityDelegateApi.performAction(this.delegate, host, action, args);
        // fall back to clicking a span that is still part of the node's text
        if (!handled && action == R.id.accessibility_action_clickable_span && args != null) {
            // A missing id reads as -1, so only a span stored under key -1 could then be found.
            int spanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray spanRefs = (SparseArray) host.getTag(R.id.tag_accessibility_clickable_spans);
            if (spanRefs != null) {
                // Spans are held through weak references, so a span that has been
                // garbage-collected gives null and the action returns false.
                Reference reference = (WeakReference) spanRefs.get(spanId);
                if (reference != null) {
                    ClickableSpan span = (ClickableSpan) reference.get();
                    if (span != null) {
                        // Checking against the spans in freshly built node text stops a span that
                        // has left the text from being clicked; text that is not Spanned never
                        // matches.
                        CharSequence text = host.createAccessibilityNodeInfo().getText();
                        ClickableSpan[] spans;
                        if (text instanceof Spanned) {
                            spans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
                        } else {
                            spans = null;
                        }
                        for (int i = 0; spans != null && i < spans.length; i++) {
                            if (span.equals(spans[i])) {
                                span.onClick(host);
                                isSuccess = true;
                                break;
                            }
                        }
                    }
                }
            }
            // The fallback's result replaces handled; for example, a span with id 3 that is still
            // in the text is clicked, and true is returned.
            handled = isSuccess;
        }
        return handled;
    }

    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onPopulateAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onInitializeAccessibilityEvent(host, event);
    }

    /**
     * The platform node info is taken out of the wrapper before the call is forwarded.
     */
    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        this.delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return this.delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.delegate.sendAccessibilityEventUnchecked(host, event);
    }

    public NodeProviderWrapper getAccessibilityNodeProvider(View host) {
        // null when the delegate supplies no provider, and in that case no wrapper is created.
        AccessibilityNodeProvider provider = AccessibilityDelegateApi.getProvider(this.delegate, host);
        if (provider != null) {
            return new NodeProviderWrapper(provider, (byte) 3);
        }
        return null;
    }
}
