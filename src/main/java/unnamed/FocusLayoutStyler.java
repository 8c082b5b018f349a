/*
 * Styles each RecyclerView child when it is attached. It sets the child to wrap its width and fill
 * its height, adds an end margin, fixes its down-focus target, and forces every TextView inside it
 * onto one line.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ibofast.tv.R;

public final class FocusLayoutStyler implements RecyclerView.OnChildAttachStateChangeListener {
    public final float marginDp;
    
    // 构造函数
    public FocusLayoutStyler(final float marginDp) {
        this.marginDp = marginDp;
    }
    
    @Override
    public final void onChildViewDetachedFromWindow(final View view) {
        // 绑定时不做任何处理
    }
    
    @Override
    public final void onChildViewAttachedToWindow(final View view) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        RecyclerView.LayoutParams params;
        // Children without RecyclerView.LayoutParams keep their size and margin, but still receive
        // the focus and single-line changes.
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            params = (RecyclerView.LayoutParams)layoutParams;
        }
        else {
            params = null;
        }
        if (params != null) {
            params.width = -2;
            params.height = -1;
            // marginDp scales a base of 8. For example, 2.0 gives 16 px, and the int cast
            // truncates fractions.
            params.setMarginEnd((int)(8.0f * this.marginDp));
            view.setLayoutParams(params);
        }
        view.setNextFocusDownId(R.id.rv_live_channels);
        // -1 is View.NO_ID. It clears any explicit right-focus target, so default focus search
        // applies.
        view.setNextFocusRightId(-1);
        setSingleLineRecursive(view);
    }
    
    // 递归地把所有 TextView 设为单行显示
    public static final void setSingleLineRecursive(final View view) {
        // The recursion visits every descendant of a ViewGroup depth-first, in child order.
        if (view instanceof TextView) {
            final TextView textView = (TextView)view;
            textView.setMaxLines(1);
            textView.setSingleLine(true);
        }
        else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup)view;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = group.getChildAt(i);
                setSingleLineRecursive(child);
            }
        }
    }
}
