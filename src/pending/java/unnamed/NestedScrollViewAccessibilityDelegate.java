/*
 * Makes a NestedScrollView present itself to accessibility services as a ScrollView. Events and
 * node info report the scroll position and range. The node offers the backward and up actions only
 * when scrolled past the top, and the forward and down actions only before the end.
 * performAccessibilityAction answers those same actions by moving one visible page, clamped to the
 * scroll range.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewAccessibilityDelegate extends AccessibilityDelegateBase {
    @Override // unnamed.AccessibilityDelegateBase
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        accessibilityEvent.setClassName(ScrollView.class.getName());
        // The view is scrollable only when its content is taller than the viewport, that is, when
        // the scroll range is positive.
        accessibilityEvent.setScrollable(nestedScrollView.getScrollRange() > 0);
        accessibilityEvent.setScrollX(nestedScrollView.getScrollX());
        accessibilityEvent.setScrollY(nestedScrollView.getScrollY());
        // The maximum horizontal scroll is reported as the current horizontal offset, and the
        // maximum vertical scroll as the full scroll range.
        AccessibilityRecordHelper.setMaxScrollX(accessibilityEvent, nestedScrollView.getScrollX());
        AccessibilityRecordHelper.setMaxScrollY(accessibilityEvent, nestedScrollView.getScrollRange());
    }

    @Override // unnamed.AccessibilityDelegateBase
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoHolder nodeInfo) {
        int scrollRange;
        // The wrapped delegate fills in the base node info first, and everything below overrides
        // it or adds to it.
        this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
        accessibilityNodeInfo.setClassName(ScrollView.class.getName());
        // A disabled view, or one with nothing to scroll, gets no scroll actions and is not marked
        // scrollable.
        if (nestedScrollView.isEnabled() && (scrollRange = nestedScrollView.getScrollRange()) > 0) {
            accessibilityNodeInfo.setScrollable(true);
            if (nestedScrollView.getScrollY() > 0) {
                accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionHolder.SCROLL_BACKWARD.action);
                accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionHolder.SCROLL_UP.action);
            }
            if (nestedScrollView.getScrollY() < scrollRange) {
                accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionHolder.SCROLL_FORWARD.action);
                accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionHolder.SCROLL_DOWN.action);
            }
        }
    }

    @Override // unnamed.AccessibilityDelegateBase
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // An action that the base delegate already handled wins.
        if (super.performAccessibilityAction(view, i, bundle)) {
            return true;
        }
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        if (nestedScrollView.isEnabled()) {
            int height = nestedScrollView.getHeight();
            Rect rect = new Rect();
            // With no transform applied, the page height is the visible on-screen part of the
            // view, so a partly clipped view pages by what the user sees; otherwise the full
            // height is used.
            if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
                height = rect.height();
            }
            // 4096 (ACTION_SCROLL_FORWARD) and 16908346 (the scroll-down action id) reach the
            // forward branch below, 8192 (ACTION_SCROLL_BACKWARD) and 16908344 (the scroll-up
            // action id) take the backward branch, and any other id returns false.
            if (i != 4096) {
                if (i != 8192 && i != 16908344) {
                    if (i != 16908346) {
                        return false;
                    }
                } else {
                    // One page is the height minus the top and bottom padding. For example, a
                    // height of 1000 with 50 padding on each side gives 900, so scrollY 1200 moves
                    // back to 300 and scrollY 400 stops at 0.
                    int paddingBottom = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
                    int max = Math.max(nestedScrollView.getScrollY() - paddingBottom, 0);
                    // Already at the top, nothing moves and the action reports false.
                    if (max != nestedScrollView.getScrollY()) {
                        // Passes u the offset to x = 0 and the offset from the current y to the
                        // target y.
                        nestedScrollView.u((0 - nestedScrollView.getScrollX()) + 0, (max - nestedScrollView.getScrollY()) + 0, true);
                        return true;
                    }
                    return false;
                }
            }
            int paddingBottom2 = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
            // The forward page is clamped to the scroll range. For example, a page of 900 at
            // scrollY 300 with a range of 1000 gives 1000 rather than 1200.
            int min = Math.min(nestedScrollView.getScrollY() + paddingBottom2, nestedScrollView.getScrollRange());
            // Already at the end, nothing moves and the method falls through to false.
            if (min != nestedScrollView.getScrollY()) {
                nestedScrollView.u((0 - nestedScrollView.getScrollX()) + 0, (min - nestedScrollView.getScrollY()) + 0, true);
                return true;
            }
        }
        return false;
    }
}
