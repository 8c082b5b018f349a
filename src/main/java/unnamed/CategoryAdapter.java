/*
 * Renders a list of CategoryItem entries as cards. Each card shows a formatted name, an item
 * count, a type emoji, and colors that depend on whether the row is the selected category and on
 * the palette. onCreateViewHolder inflates one card layout. onBindViewHolder works out the resting
 * card, stroke and text colors, then hands them, with the item and the adapter, to the click,
 * long-click and focus listeners it attaches. The constructor only ever sets mode 0. For any other
 * mode, onCreateViewHolder throws and onBindViewHolder does nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.ibofast.tv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Optional accent shared by every adapter instance. When it is non-null, it replaces the fixed
     * card colors with a darkened blend of itself and turns the selected title white.
     */
    public static volatile Integer accentColor;

    // 0 = category list, 1 = media route picker
    public final byte viewType;
    public Object controller;
    /**
     * Rows in display order. Bind also passes the whole list to LabelFormatter together with the
     * position.
     */
    public List items;
    // In category mode these hold the click, long-click and focus handlers,
    // the selected category id and a main-thread handler.
    public final Object inflater;
    public final Object defaultIcon;
    public final Object tvIcon;
    /**
     * Compared with each item's id in bind to mark the selected category. The constructor leaves
     * it null.
     */
    public Object speakerIcon;
    public final Object speakerGroupIcon;


    /**
     * Multiplies by the view's display density and truncates toward zero; at density 2.75, 1 dp
     * gives 2 px and 2 dp gives 5 px.
     */
    public static int dpToPx(View view, int dp) {
        return (int) (dp * view.getResources().getDisplayMetrics().density);
    }


    /**
     * Every mode other than 0 requires items to be an ArrayList, or the cast fails.
     */
    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return this.items.size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    /**
     * Every mode uses the base view type, so onCreateViewHolder branches on this.viewType and not
     * on its viewType argument.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.viewType) {
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only mode 0 binds anything; in other modes the holder is left as it is.
        switch (this.viewType) {
            case 0: {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                CategoryItem categoryItem = (CategoryItem) this.items.get(position);
                // LabelFormatter receives the id, the position and the full list as well as the
                // name.
                categoryViewHolder.title.setText(LabelFormatter.format(categoryItem.getName(), categoryItem.getId(), position, this.items));
                String labelFor;
                if (categoryItem.getItemCount() > 0) {
                    labelFor = categoryItem.getItemCount() + " éléments";
                } else {
                    labelFor = "Catégorie";
                }
                categoryViewHolder.countLabel.setText(labelFor);
                ContentType type = categoryItem.getType();
                String typeEmoji;
                // Each of the three content types gets its own emoji; any other value throws
                // UnreachableStateError.
                switch (type) {
                    case LIVE:
                        typeEmoji = "\uD83D\uDCFA";
                        break;
                    case MOVIE:
                        typeEmoji = "\uD83C\uDFAC";
                        break;
                    case SERIES:
                        typeEmoji = "\uD83C\uDF7F";
                        break;
                    default:
                        throw new UnreachableStateError();
                }
                categoryViewHolder.typeIcon.setText(typeEmoji);
                // The count label ends up showing the bare number, or nothing when the count is
                // zero or negative: 42 shows "42", 0 shows an empty label.
                TextView textView = categoryViewHolder.countLabel;
                int itemCount = categoryItem.getItemCount();
                CharSequence valueOf = String.valueOf(itemCount);
                if (itemCount <= 0) {
                    valueOf = "";
                }
                textView.setText(valueOf);
                // A row is selected when its id equals the id held in speakerIcon, and that flag
                // drives the card, stroke, text and border choices below.
                boolean equal = Checks.equal(categoryItem.getId(), (String) this.speakerIcon);
                Context context = categoryViewHolder.itemView.getContext();
                // Read once into a local so the whole bind uses one value, even if another thread
                // replaces the volatile field meanwhile.
                Integer accent = CategoryAdapter.accentColor;
                // The selected category keeps a card color even outside the dark palette.
                int cardColor;
                if (!equal && !ColorPalette.isDark(context)) {
                    cardColor = 0;
                } else if (accent != null) {
                    // -16777216 is opaque black (0xFF000000). The accent is moved 25% toward black
                    // for the selected row and 62% for the others, so the selected card stays
                    // brighter.
                    cardColor = ColorUtils.blendARGB(accent, -16777216, equal ? 0.25F : 0.62F);
                } else if (equal) {
                    cardColor = ColorPalette.resolveColor(context, "#221D0E", "#FF5A4A22");
                } else {
                    cardColor = ColorPalette.resolveColor(context, "#1C1C1F", "#FF241C0E");
                }
                int strokeColor;
                // The stroke depends only on the palette: a resolved color in dark mode and none
                // (0) in light mode, for selected and unselected rows alike.
                if (ColorPalette.isDark(context)) {
                    strokeColor = ColorPalette.resolveColor(context, "#34343A", "#FF7A6430");
                } else {
                    strokeColor = 0;
                }
                int textColor;
                if (equal) {
                    textColor = accent != null ? -1 : Color.parseColor("#D4AF37");
                } else {
                    textColor = Color.parseColor("#CFCFD4");
                }
                categoryViewHolder.card.setCardBackgroundColor(cardColor);
                categoryViewHolder.card.setStrokeColor(strokeColor);
                // Selected cards get a 2 dp border, all others 1 dp.
                categoryViewHolder.card.setStrokeWidth(dpToPx(categoryViewHolder.itemView, !equal ? 1 : 2));
                categoryViewHolder.title.setTextColor(textColor);
                categoryViewHolder.countLabel.setTextColor(Color.parseColor("#8A8A90"));
                categoryViewHolder.itemView.setOnClickListener(new ClickRouter(this, categoryItem, categoryViewHolder, (byte) 0));
                categoryViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, categoryViewHolder, (byte) 0));
                // The focus listener receives the resting card, stroke and text colors and the
                // selection flag computed above.
                categoryViewHolder.itemView.setOnFocusChangeListener(new FocusChangeListener2(categoryViewHolder, this, categoryItem, cardColor, strokeColor, equal, textColor));
                // An OnFocusChangeListener fires only when focus changes. A holder that is rebound
                // while it already has focus therefore gets the focused styling here, overriding
                // the resting colors just applied.
                if (categoryViewHolder.itemView.hasFocus()) {
                    categoryViewHolder.card.setCardBackgroundColor(ColorPalette.accentColor(context));
                    categoryViewHolder.card.setStrokeColor(-1);
                    categoryViewHolder.card.setStrokeWidth(dpToPx(categoryViewHolder.itemView, 2));
                    categoryViewHolder.title.setTextColor(-1);
                    categoryViewHolder.countLabel.setTextColor(Color.parseColor("#DCEEFF"));
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Branches on the adapter's mode; every mode except 0 throws.
        switch (this.viewType) {
            case 0: {
                // attachToRoot is false because RecyclerView attaches the row itself.
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
                CloseUtil.setImportance(inflate, 2);
                TextView textView = (TextView) inflate.findViewById(R.id.tv_category_name);
                // Style 1 is Typeface.BOLD. The null check lets a layout without the name view
                // still inflate.
                if (textView != null) {
                    textView.setTypeface(textView.getTypeface(), 1);
                }
                return new CategoryViewHolder(inflate);
            }
            // The picker mode (viewType 1) stays out of the build (CategoryAdapter.library.java).
            default:
                throw new UnreachableStateError();
        }
    }

    /**
     * Sets up category mode. The three action handlers go into inflater, defaultIcon and tvIcon,
     * and a main-looper Handler goes into speakerGroupIcon; controller and speakerIcon stay null.
     */
    public CategoryAdapter(ArrayList categories, MainActionHandler onCategoryClick, MainActionHandler onCategoryLongClick, MainActionHandler onCategoryFocusedForHover) {
        this.viewType = 0;
        this.items = categories;
        this.inflater = onCategoryClick;
        this.defaultIcon = onCategoryLongClick;
        this.tvIcon = onCategoryFocusedForHover;
        this.speakerGroupIcon = new Handler(Looper.getMainLooper());
    }
}
