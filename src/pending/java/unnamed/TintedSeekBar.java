/*
 * A SeekBar that draws tick marks through a helper. The constructor uses the seekBarStyle theme
 * attribute, checks the theme, then lets the helper load its attributes. The state-change, jump
 * and draw overrides keep the helper's tick mark in step with the bar.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.ibofast.tv.R;

public class TintedSeekBar extends SeekBar {

    public final SeekBarTintHelper helper;


    public TintedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);

        ViewSetupUtils.checkTheme(this, getContext());

        helper = new SeekBarTintHelper(this);

        // The helper is created before it reads attributes, because loadFromAttributes runs on
        // that helper.
        helper.loadFromAttributes(attrs, R.attr.seekBarStyle);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        SeekBarTintHelper helper = this.helper;
        View view = helper.view;

        Drawable t = helper.tickMark;

        // The view is redrawn only when the tick mark reacts to state and its state actually
        // changed.
        if (t != null && t.isStateful() && t.setState(view.getDrawableState())) {
            view.invalidateDrawable(t);
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        Drawable t=helper.tickMark;

        // Makes the tick mark skip any state-change animation and show its final state at once.
        if(t!=null) t.jumpToCurrentState();
    }

    @Override
    public final synchronized void onDraw(
            Canvas s
    ) {
        super.onDraw(s);
        // Tick marks are drawn after the bar itself, so they appear on top of it.
        helper.drawTickMarks(s);
    }
}
