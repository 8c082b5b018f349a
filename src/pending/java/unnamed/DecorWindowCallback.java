/*
 * Bridges a DecorHost to menu and window-inset callbacks, with mode selecting between two menu
 * behaviours. Menu results either close the menu or find the tab whose menu is the root of the
 * given one and update its selection. Menu-opening checks notify the window callback and always
 * report true. Inset handling places the content view through its margins, keeps a status guard
 * view in the decor and passes on adjusted insets, all through state shared on the host.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.ibofast.tv.R;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

public final class DecorWindowCallback implements ResultCallback, InsetsCallback, DecisionCallback {
    /**
     * Mode 2 selects closing and unconditional notification; any other value uses the tab lookup
     * and the guarded notification.
     */
    public final byte mode;
    public final DecorHost host;

    public DecorWindowCallback(DecorHost decorHost, byte mode) {
        this.mode = mode;
        this.host = decorHost;
    }

    @Override
    public void onResult(MenuNode menuNode, boolean allMenusClosing) {
        DecorHost decorHost = this.host;
        switch (this.mode) {
            case 2:
                decorHost.closeMenu(menuNode);
                return;
            default: {
                MenuNode rootMenu = menuNode.getRootMenu();
                // A node whose root is itself is a top-level menu; otherwise the tab search uses
                // the root.
                boolean isSubMenu = rootMenu != menuNode;
                MenuNode panelMenu = isSubMenu ? rootMenu : menuNode;
                TabEntry[] tabEntries = decorHost.tabs;
                int length = tabEntries != null ? tabEntries.length : 0;
                int index = 0;
                // Linear scan for the first non-null tab holding panelMenu. Index ends as -1 when
                // tabs is null, empty or has no match; a match in the second of three tabs leaves
                // index 1.
                while (true) {
                    if (index < length) {
                        TabEntry tabEntry = tabEntries[index];
                        if (tabEntry != null && tabEntry.menu == panelMenu) {
                            break;
                        }
                        index++;
                    } else {
                        index = -1;
                        break;
                    }
                }
                TabEntry entry = index >= 0 ? tabEntries[index] : null;
                if (entry != null) {
                    // For a submenu the tab is switched to the root menu and forced selected; for
                    // a root menu its selection follows allMenusClosing.
                    if (isSubMenu) {
                        decorHost.switchTab(entry.position, entry, rootMenu);
                        decorHost.setTabSelected(entry, true);
                    } else {
                        decorHost.setTabSelected(entry, allMenusClosing);
                    }
                }
                return;
            }
        }
    }

    public WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        boolean showGuard;
        WindowInsetsCompat result = windowInsetsCompat;
        DecorHost decorHost = this.host;
        InsetsWrapper insetsWrapper = result.mImpl;
        // The top inset as received, compared at the end with newTop to decide whether the insets
        // must be rebuilt.
        int originalTop = insetsWrapper.getSystemWindowInsets().top;
        Context context = decorHost.context;
        int newTop = insetsWrapper.getSystemWindowInsets().top;
        View contentView = decorHost.contentView;
        // Without a content view that uses margin layout params, no margins are touched and
        // showGuard stays false for any existing guard.
        if (contentView == null || !(contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            showGuard = false;
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) decorHost.contentView.getLayoutParams();
            boolean marginsChanged = false;
            if (decorHost.contentView.isShown()) {
                if (decorHost.insetRect == null) {
                    // Both rects are created once on first use and reused on later inset passes.
                    decorHost.insetRect = new Rect();
                    decorHost.outRect = new Rect();
                }
                Rect insetRect = decorHost.insetRect;
                Rect outRect = decorHost.outRect;
                insetRect.set(insetsWrapper.getSystemWindowInsets().left, insetsWrapper.getSystemWindowInsets().top, insetsWrapper.getSystemWindowInsets().right, insetsWrapper.getSystemWindowInsets().bottom);
                ViewGroup viewGroup = decorHost.decorView;
                Method method = ViewUtils.sComputeFitSystemWindowsMethod;
                // If the reflected method is missing or throws, insetRect is used without that
                // adjustment.
                if (method != null) {
                    try {
                        method.invoke(viewGroup, insetRect, outRect);
                    } catch (Exception e) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                    }
                }
                int top = insetRect.top;
                int left = insetRect.left;
                int right = insetRect.right;
                ViewGroup decorView = decorHost.decorView;
                WeakHashMap viewTags = ViewHelper.tags;
                WindowInsetsCompat rootInsets = RootInsetsHelper.getRootInsets(decorView);
                // Guard side margins come from the decor view's root insets, or 0 when those are
                // unavailable.
                int guardLeft = rootInsets == null ? 0 : rootInsets.mImpl.getSystemWindowInsets().left;
                int guardRight = rootInsets == null ? 0 : rootInsets.mImpl.getSystemWindowInsets().right;
                // Margins are written and a layout update is flagged only when top, left or right
                // actually differs.
                if (!(marginLayoutParams.topMargin == top && marginLayoutParams.leftMargin == left && marginLayoutParams.rightMargin == right)) {
                    marginLayoutParams.topMargin = top;
                    marginLayoutParams.leftMargin = left;
                    marginLayoutParams.rightMargin = right;
                    marginsChanged = true;
                }
                // A guard is created the first time the top margin is positive. After that it is
                // only resized to match the margin and side insets, down to height 0 when the top
                // inset drops to 0.
                if (top > 0 && decorHost.statusGuard == null) {
                    decorHost.statusGuard = new View(context);
                    decorHost.statusGuard.setVisibility(8);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                    layoutParams.leftMargin = guardLeft;
                    layoutParams.rightMargin = guardRight;
                    decorHost.decorView.addView(decorHost.statusGuard, -1, layoutParams);
                } else {
                    View guard = decorHost.statusGuard;
                    if (guard != null) {
                        ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) guard.getLayoutParams();
                        if (!(guardParams.height == marginLayoutParams.topMargin && guardParams.leftMargin == guardLeft && guardParams.rightMargin == guardRight)) {
                            guardParams.height = marginLayoutParams.topMargin;
                            guardParams.leftMargin = guardLeft;
                            guardParams.rightMargin = guardRight;
                            decorHost.statusGuard.setLayoutParams(guardParams);
                        }
                    }
                }
                View guardView = decorHost.statusGuard;
                if (guardView == null) {
                    showGuard = false;
                } else {
                    // Once a guard exists, it counts as shown whenever the content view is shown,
                    // even if the current top inset is 0.
                    showGuard = true;
                }
                // Colour is set only while the guard is not yet at visibility 0, before it is made
                // visible below. The light variant is used when bit 8192 of its system UI
                // visibility is set.
                if (showGuard && guardView.getVisibility() != 0) {
                    View coloredGuard = decorHost.statusGuard;
                    if ((SystemUiHelper.getSystemUiVisibility(coloredGuard) & 8192) != 0) {
                        coloredGuard.setBackgroundColor(ContextColors.getColor(context, R.color.abc_decor_view_status_guard_light));
                    } else {
                        coloredGuard.setBackgroundColor(ContextColors.getColor(context, R.color.abc_decor_view_status_guard));
                    }
                }
                // The guard already covers the status bar, so the content no longer needs the top inset
                if (!decorHost.overlayMode && showGuard) {
                    newTop = 0;
                }
            } else {
                showGuard = false;
                // When the content view is not shown, only the top margin is reset; left and right
                // keep their values.
                if (marginLayoutParams.topMargin != 0) {
                    marginLayoutParams.topMargin = 0;
                    marginsChanged = true;
                }
            }
            if (marginsChanged) {
                decorHost.contentView.setLayoutParams(marginLayoutParams);
            }
        }
        View statusGuard = decorHost.statusGuard;
        if (statusGuard != null) {
            statusGuard.setVisibility(showGuard ? 0 : 8);
        }
        // Insets are rebuilt only when the guard consumed the top inset: a top of 60 under a guard
        // outside overlay mode becomes 0, while left, right and bottom keep their values.
        if (originalTop != newTop) {
            int insetLeft = insetsWrapper.getSystemWindowInsets().left;
            int insetRight = insetsWrapper.getSystemWindowInsets().right;
            int insetBottom = insetsWrapper.getSystemWindowInsets().bottom;
            // The builder class is chosen by SDK level: 30 and up, 29, or below.
            InsetsBuilder builder = Build.VERSION.SDK_INT >= 30 ? new InsetsBuilderApi30(windowInsetsCompat) : Build.VERSION.SDK_INT >= 29 ? new InsetsBuilderImpl(windowInsetsCompat) : new InsetsBuilderBase(windowInsetsCompat);
            builder.setSystemWindowInsets(Insets.of(insetLeft, newTop, insetRight, insetBottom));
            result = builder.build();
        }
        WeakHashMap viewTags = ViewHelper.tags;
        WindowInsets windowInsets = result.toWindowInsets();
        if (windowInsets != null) {
            WindowInsets dispatchApplyWindowInsets = InsetsDispatcher.dispatchApplyWindowInsets(view, windowInsets);
            // The dispatched result replaces the computed one only if the view returned different
            // platform insets; a null conversion skips dispatch entirely.
            if (!dispatchApplyWindowInsets.equals(windowInsets)) {
                result = WindowInsetsCompat.toWindowInsetsCompat(dispatchApplyWindowInsets, view);
            }
            return result;
        }
        return result;
    }

    @Override
    public boolean shouldRetry(MenuNode menuNode) {
        DecorHost decorHost = this.host;
        switch (this.mode) {
            case 2: {
                // Mode 2 notifies the window callback without further checks.
                Window.Callback callback = decorHost.window.getCallback();
                if (callback != null) {
                    callback.onMenuOpened(108, menuNode);
                }
                return true;
            }
            default:
                // Other modes notify only for a root menu, while menus are enabled and not
                // suppressed; both branches report true.
                if (menuNode == menuNode.getRootMenu() && decorHost.menuEnabled) {
                    Window.Callback callback = decorHost.window.getCallback();
                    if (callback != null && !decorHost.menuSuppressed) {
                        callback.onMenuOpened(108, menuNode);
                    }
                }
                return true;
        }
    }
}
