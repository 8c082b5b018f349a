/*
 * Adapts a list of CategoryItem rows for a RecyclerView and paints each card by three things:
 * whether it is the selected position, the current theme, and the optional accent in
 * CategoryAdapter.accentColor. updateItems swaps the list, moves the selection to a preferred id
 * and forces a full rebind. Binding computes resting colours, wires click, long-click and focus
 * routers, and repaints focused rows in the focus style.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.example.ibofast.models.CategoryItem;
import com.google.android.material.card.MaterialCardView;
import com.ibofast.tv.R;

import java.util.List;

public final class CategoryAdapter2 extends androidx.recyclerview.widget.RecyclerView.Adapter {

    public final MainActionHandler clickHandler;
    public final MainActionHandler longClickHandler;
    public final MainActionHandler keyHandler;
    public final MainActionHandler focusHandler;
    public java.util.List items;
    /**
     * Index of the highlighted row, which starts at 0 and changes here only through updateItems
     * with a non-null id.
     */
    public int selectedPosition;
    public final android.os.Handler mainHandler;
    public TaskRunnable pendingTask;

    public CategoryAdapter2(java.util.ArrayList arrayList, MainActionHandler mainActionHandler, MainActionHandler mainActionHandler2, MainActionHandler mainActionHandler3, MainActionHandler mainActionHandler4) {
        super();
        // Throws NullPointerException for a null list before anything is stored.
        arrayList.getClass();
        this.items = arrayList;
        // The arguments are not stored in field order: the second goes to focusHandler, the third
        // to keyHandler and the fourth to longClickHandler.
        this.clickHandler = mainActionHandler;
        this.focusHandler = mainActionHandler2;
        this.keyHandler = mainActionHandler3;
        this.longClickHandler = mainActionHandler4;
        mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    }

    /**
     * The search is linear and takes the first match, so ids [a, b, b] with preferredId b select
     * 1. A null preferredId leaves selectedPosition as it was.
     */
    public static void updateItems(CategoryAdapter2 adapter, java.util.ArrayList arrayList, String preferredId) {
        adapter.getClass();
        arrayList.getClass();
        adapter.items = arrayList;
        if (preferredId != null) {
            List<CategoryItem> itemList = arrayList;
            int pos = -1;
            for (int i = 0; i < itemList.size(); i++) {
                if (Checks.areEqual(itemList.get(i).getId(), preferredId)) {
                    pos = i; break;
                }
            }
            // Falls back to the first item when the id is not in the list
            adapter.selectedPosition = (pos < 0) ? 0 : pos;
        }
        // A full rebind makes every row repaint against the new selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder =
                (CategoryViewHolder) viewHolder;

        holder.getClass();

        final CategoryItem item = (CategoryItem) this.items.get(position);
        final TextView label = holder.label;

        String categoryId = item.getId();

        label.setText(LabelFormatter.format(
                item.getName(),
                categoryId,
                position,
                this.items
        ));

        boolean isCurrentlyFocused = (position == this.selectedPosition);

        float metricDensity = holder.itemView.getResources().getDisplayMetrics().density;

        Context themeCtx = holder.itemView.getContext();
        themeCtx.getClass();

        boolean isVitrineTheme = ColorPalette.themeName(themeCtx).equals("vitrine");

        Integer lockOverrideColor = CategoryAdapter.accentColor;

        int finalBgColor = 0;
        // With an accent, selected rows darken it 25% toward opaque black (-16777216 is
        // 0xFF000000). Unselected vitrine rows darken it 70% and have their alpha byte replaced
        // with 0x8C. Other unselected rows keep 0, a transparent background.
        if (lockOverrideColor != null) {
            if (isCurrentlyFocused) {
                finalBgColor = ColorUtils.blendARGB(lockOverrideColor, -16777216, 0.25F);
            } else if (isVitrineTheme) {
                finalBgColor = ColorUtils.blendARGB(lockOverrideColor, -16777216, 0.7F) & 0xffffff | 0x8c000000;
            }
        } else if (isCurrentlyFocused) {
            // Without an accent, the selected colour comes from ColorPalette.pickColor given two
            // hex candidates, and unselected vitrine rows use a fixed translucent colour.
            Context ctx = holder.itemView.getContext();
            ctx.getClass();

            finalBgColor = ColorPalette.pickColor(ctx, "#221D0E", "#CC8A7230");
        } else if (isVitrineTheme) {
            finalBgColor = Color.parseColor("#8C120D05");
        }

        int finalTextColor;
        // Selected text is white (-1) with an accent and #F2C94C without; unselected text is
        // #FFFFFF on vitrine and #CFCFD4 otherwise.
        if (isCurrentlyFocused) {
            if (lockOverrideColor != null) {
                finalTextColor = -1;
            } else {
                finalTextColor = Color.parseColor("#F2C94C");
            }
        } else {
            String hexCode = isVitrineTheme ? "#FFFFFF" : "#CFCFD4";
            finalTextColor = Color.parseColor(hexCode);
        }

        // Two dp are converted to pixels and truncated, so density 1.5 gives 3 and density 2.0
        // gives 4.
        int finalStrokeWidth = (int) (2.0F * metricDensity);
        int finalFocusStrokeColor;
        // In dark mode, vitrine gets a fixed stroke colour and other themes get
        // ColorPalette.defaultStroke; outside dark mode, other themes get 0, an invisible stroke.
        if (isVitrineTheme) {
            Context ctx2 = holder.itemView.getContext();
            ctx2.getClass();

            if (ColorPalette.isDarkMode(ctx2)) {
                finalFocusStrokeColor = Color.parseColor("#7A6430");
            } else {
                Context ctx3 = holder.itemView.getContext();
                ctx3.getClass();
                finalFocusStrokeColor = ColorPalette.isDarkMode(ctx3) ? ColorPalette.defaultStroke : 0;
            }
        } else {
            Context ctx4 = holder.itemView.getContext();
            ctx4.getClass();
            finalFocusStrokeColor = ColorPalette.isDarkMode(ctx4) ? ColorPalette.defaultStroke : 0;
        }

        holder.card.setCardBackgroundColor(finalBgColor);
        holder.card.setStrokeColor(finalFocusStrokeColor);
        holder.card.setStrokeWidth(finalStrokeWidth);
        holder.label.setTextColor(finalTextColor);

        TextView textViewRef = holder.label;
        textViewRef.setTypeface(textViewRef.getTypeface(), Typeface.BOLD);

        // Listeners are replaced on every bind because a recycled holder may now show a different
        // item.
        holder.itemView.setOnClickListener(new ClickRouter(this, holder, item, (byte) 2));
        holder.itemView.setOnLongClickListener(new LongClickRouter(this, holder, (byte) 1));

        holder.itemView.setOnFocusChangeListener(new FocusRouter(
                holder,
                metricDensity,
                this,
                finalBgColor,
                finalFocusStrokeColor,
                finalStrokeWidth,
                finalTextColor
        ));

        // Without this step, a row rebound while it holds focus, as after notifyDataSetChanged,
        // would show its resting colours. This repaints it with the theme focus colour and white
        // stroke and text.
        if (holder.itemView.hasFocus()) {
            MaterialCardView cardViewRef = holder.card;
            Context focusThemeCtx = holder.itemView.getContext();
            focusThemeCtx.getClass();

            cardViewRef.setCardBackgroundColor(ColorPalette.focusColor(
                    focusThemeCtx
            ));
            holder.card.setStrokeColor(-1);
            holder.card.setStrokeWidth(finalStrokeWidth);
            holder.label.setTextColor(-1);
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        parentView.getClass();

        // attachToRoot is false because RecyclerView attaches rows itself, while passing the
        // parent still gives the view layout params to adjust below.
        View inflatedView = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.item_category_simple, parentView, false);

        inflatedView.getClass();

        CloseUtil.prepare(inflatedView, 1);

        Context parentCtx = parentView.getContext();
        parentCtx.getClass();

        String themeNameStr = ColorPalette.themeName(parentCtx);

        if (themeNameStr.equals("vitrine")) {
            ViewGroup.LayoutParams lp = inflatedView.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLp = null;

            // Margins change only when the params support them.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                marginLp = (ViewGroup.MarginLayoutParams) lp;
            }

            if (marginLp != null) {
                Context ctx1 = parentView.getContext();
                ctx1.getClass();
                marginLp.topMargin = ColorPalette.dpToPx(ctx1, 1);

                Context ctx2 = parentView.getContext();
                ctx2.getClass();
                marginLp.bottomMargin = ColorPalette.dpToPx(ctx2, 1);
            }
        }

        return new CategoryViewHolder(inflatedView);
    }
}
