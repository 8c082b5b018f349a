/*
 * Recolors a holder's card and text views each time it is invoked with a Boolean selection flag.
 * Selected state uses fixed selection colors; unselected state restores the background, stroke and
 * text colors captured at construction.
 */
package unnamed;

import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Listener for selection state changes that recolors the card.
 * Captures all the state needed to restore original styles.
 */
public final class SelectionStyler implements Function1 {
    public final int backgroundColor;
    public final int strokeColor;
    public final float strokeScale;
    public final boolean isOutlined;
    public final boolean isHighlighted;
    public final boolean isDisabled;
    public final int defaultTextColor;
    public final CardViewHolder holder;

    public SelectionStyler(CardViewHolder holder, int bg, boolean disabled, boolean outlined, boolean highlighted, int stroke, float strokeScale, int defaultTextColor) {
        this.backgroundColor = bg;
        this.isDisabled = disabled;
        this.isOutlined = outlined;
        this.isHighlighted = highlighted;
        this.strokeColor = stroke;
        this.strokeScale = strokeScale;
        this.defaultTextColor = defaultTextColor;
        this.holder = holder;
    }

    @Override
    public Object invoke(Object selectedObj) {
        // The argument must be a Boolean; any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        boolean selected = ((Boolean) selectedObj).booleanValue();
        MaterialCardView card = holder.cardView;

        card.setCardBackgroundColor(selected ? ThemeColors.selectedCardColor(holder.itemView.getContext()) : backgroundColor);

        // -1 is opaque white
        int sc = selected ? -1 : (!isDisabled && (!isOutlined || !isHighlighted) ? (isHighlighted ? ThemeColors.highlightStrokeColor : 0) : strokeColor);
        // When unselected, the stroke is strokeColor if disabled or both outlined and highlighted,
        // highlightStrokeColor if only highlighted, and 0 otherwise.
        card.setStrokeColor(sc);
        // Width is set in both states and truncated, so a strokeScale of 1.5 gives 3.
        card.setStrokeWidth((int)(2 * strokeScale));

        holder.titleText.setTextColor(selected ? -1 : ColorPalette.primaryText);

        TextView subtitle = holder.subtitleText;
        // Subtitle, detail and label views are optional, and a null view is skipped.
        if (subtitle != null) {
            subtitle.setTextColor(selected ? ColorPalette.selectedSecondaryText : defaultTextColor);
        }

        TextView detail = holder.detailText;
        if (detail != null) {
            detail.setTextColor(selected ? ColorPalette.selectedSecondaryText : ColorPalette.secondaryText);
        }

        TextView label = holder.labelText;
        if (label != null) {
            label.setTextColor(selected ? -1 : ColorPalette.labelText);
            return Unit.INSTANCE;
        }

        // Reached only without a label view; with one, Unit.INSTANCE is returned.
        return null;
    }
}
