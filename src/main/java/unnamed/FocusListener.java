/*
 * Focus listener whose holder type depends on kind. Every kind is handled as an episode row, so
 * holder must be an EpisodeViewHolder or the cast throws. A focus change swaps the card's stroke
 * colour and animates the row's scale.
 */
package unnamed;

import android.view.View;

import com.google.android.material.card.MaterialCardView;

/**
 * Focus of a list row (kind 2: an episode row): the focused card takes the cursor colour as its
 * border and grows a little; it goes back to the theme's border when the focus leaves.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final Object holder;
    public final byte kind;

    public FocusListener(Object holder, byte kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            default: {
                EpisodeViewHolder row = (EpisodeViewHolder) this.holder;
                MaterialCardView card = row.card;
                if (hasFocus) {
                    card.setStrokeColor(ColorPalette.focusColor(view.getContext()));
                } else {
                    card.setStrokeColor(ThemeUtils.resolveColor(view.getContext(), "#2C2C30", "#FF7A6430"));
                }
                // 1.03 makes the row 3% larger. The animation runs for 120 ms from the current
                // scale, so a quick change of focus reverses it partway.
                float scale = hasFocus ? 1.03f : 1.0f;
                view.animate().scaleX(scale).scaleY(scale).setDuration(120L).start();
                return;
            }
        }
    }
}
