/*
 * Styles each RecyclerView child when it attaches to the window. It makes the child full width,
 * sets its margins to zero except a bottom margin used when the color palette is enabled, and
 * flattens card corners when the palette is disabled. It also forces every TextView in the child's
 * tree to a single line and sends right-key focus to the streams list. Detaching only checks the
 * view for null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.MainActivity;
import com.google.android.material.card.MaterialCardView;
import com.ibofast.tv.R;

public final class ViewConfigurer implements RecyclerView.OnChildAttachStateChangeListener {
    public final MainActivity activity;
    public final float margin;

    public ViewConfigurer(MainActivity activity, float margin) {
        this.activity = activity;
        this.margin = margin;
    }


    @Override
    public final void onChildViewDetachedFromWindow(View target) {
        // Throws at once if the view is null.
        target.getClass();
    }


    @Override
    public final void onChildViewAttachedToWindow(View view) {
        MainActivity activity = this.activity;
        view.getClass();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        RecyclerView.LayoutParams marginParams = null;

        // Layout params are changed only when they are RecyclerView.LayoutParams; other types are
        // left as they are.
        if (params instanceof RecyclerView.LayoutParams) {
            marginParams = (RecyclerView.LayoutParams) params;
        }

        if (marginParams != null) {
            float marginScale = margin;
            // -1 means match parent, so the child fills the list's width.
            marginParams.width = -1;
            marginParams.topMargin = 0;
            // Cast to int by truncation: a margin of 8.7 gives a bottom margin of 8 when the
            // palette is enabled, and 0 otherwise.
            marginParams.bottomMargin = ColorPalette.isEnabled(activity) ? (int) (1.0f * marginScale) : 0;
            marginParams.setMarginStart(0);
            marginParams.setMarginEnd(0);
            // Setting the params again makes the view lay itself out with the new values.
            view.setLayoutParams(marginParams);
        }

        // Cards get square corners only when the palette is off.
        if (!ColorPalette.isEnabled(activity) && view instanceof MaterialCardView) {
            ((MaterialCardView) view).setRadius(0.0f);
        }

        applySingleLine(view);
        view.setNextFocusRightId(R.id.rv_streams);
    }

    /**
     * Walks the view tree depth first. Each TextView is limited to one line, and each ViewGroup
     * passes the call on to all its children. Other views are left alone.
     */
    public static final void applySingleLine(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setMaxLines(1);
            tv.setSingleLine(true);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                child.getClass();
                applySingleLine(child);
            }
        }
    }
}
