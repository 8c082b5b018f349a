/*
 * Adapts a lifecycle-aware dialog to a DialogDelegateImpl that owns the window's sub-decor,
 * forwarding content views, view lookup, titles, the options menu and lifecycle events to that
 * delegate. The delegate is created on the first getDelegate call and cached; the constructor
 * already makes that call, after resolving the theme. Key events pass through CloseUtil with a
 * KeyEventComponent, and dispatchKeyEventSuper gives that path a way to reach Dialog's own
 * handling.
 */
package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ibofast.tv.R;

public abstract class BaseDialog extends LifecycleDialog implements DelegateCallback {
    public final KeyEventComponent dispatcher;
    public DialogDelegateImpl delegate;

    public BaseDialog(ContextThemeWrapper context, int themeResId) {
        // A theme id of 0 means "use the dialogTheme attribute of the context". The id is resolved
        // in the super call argument so the window gets that theme.
        super(context, resolveDialogTheme(context, themeResId));
        this.dispatcher = new KeyEventComponent(this);
        DialogDelegate dialogDelegate = getDelegate();
        // The delegate records the same resolved id.
        DialogDelegateImpl delegateImpl = (DialogDelegateImpl) dialogDelegate;
        // The theme id is set before the delegate's onCreate runs, so onCreate sees the resolved
        // id.
        delegateImpl.themeResId = resolveDialogTheme(context, themeResId);
        delegateImpl.onCreate();
    }

    /**
     * Returns themeResId unchanged unless it is 0; for 0 it looks up dialogTheme in the context
     * theme, following references, and returns that resource id.
     */
    private static int resolveDialogTheme(ContextThemeWrapper context, int themeResId) {
        if (themeResId == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
            return typedValue.resourceId;
        }
        return themeResId;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        DialogDelegateImpl delegateImpl = (DialogDelegateImpl) getDelegate();
        // ensureSubDecor runs first because the content container is looked up inside subDecor;
        // after the view is added, the window callback is told the content changed.
        delegateImpl.ensureSubDecor();
        ((ViewGroup) delegateImpl.subDecor.findViewById(android.R.id.content)).addView(view, layoutParams);
        delegateImpl.windowCallback.notifyContentChanged(delegateImpl.window.getCallback());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The delegate is notified only after Dialog's own dismiss has run.
        getDelegate().onDismiss();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        View decorView = getWindow().getDecorView();
        KeyEventComponent component = this.dispatcher;
        return CloseUtil.dispatchKeyEvent(component, decorView, this, keyEvent);
    }

    public final boolean dispatchKeyEventSuper(KeyEvent keyEvent) {
        // Calls Dialog's dispatchKeyEvent directly, bypassing the override above that routes
        // through CloseUtil.
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final View findViewById(int id) {
        DialogDelegateImpl delegateImpl = (DialogDelegateImpl) getDelegate();
        // The sub-decor is built first, and then the lookup searches the whole window.
        delegateImpl.ensureSubDecor();
        return delegateImpl.window.findViewById(id);
    }

    public final DialogDelegate getDelegate() {
        // The delegate is created once and reused; the constructor's call creates it during
        // construction, so later calls return the cached instance.
        if (this.delegate == null) {
            DelegateRegistry registry = DialogDelegate.registry;
            this.delegate = new DialogDelegateImpl(getContext(), getWindow(), this, this);
        }
        return this.delegate;
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // onPreCreate must run before Dialog.onCreate, and the delegate's onCreate after it.
        getDelegate().onPreCreate();
        super.onCreate(bundle);
        getDelegate().onCreate();
    }

    @Override
    public final void onStop() {
        super.onStop();
        DialogDelegateImpl delegateImpl = (DialogDelegateImpl) getDelegate();
        delegateImpl.onStop();
        DialogActionBar actionBar = delegateImpl.actionBar;
        if (actionBar != null) {
            // On stop, the action bar's show/hide animation is turned off and any running
            // animation is cancelled.
            actionBar.showHideAnimationEnabled = false;
            ViewAnimationSet animation = actionBar.currentAnimation;
            if (animation != null) {
                animation.cancel();
            }
        }
    }

    @Override
    public final void setContentView(int layoutResId) {
        getDelegate().setContentView(layoutResId);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Both Dialog and the delegate get the title; for the delegate, the id is first resolved
        // to text through the context.
        getDelegate().setTitle(getContext().getString(titleId));
    }

    @Override
    public final void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        getDelegate().setTitle(charSequence);
    }
}
