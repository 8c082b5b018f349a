/*
 * Checkbox that can tint its button with colours taken from the theme. When this is enabled, a
 * four-entry ColorStateList is built from three theme colour attributes and applied through
 * ButtonTintHelper. Disabling it clears the tint. When the view is attached to a window, the theme
 * tint is applied again if it is enabled and no tint is currently set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.ibofast.tv.R;

public final class MaterialCheckBox extends CheckBoxBase {
    /**
     * Each row lists two state attributes, and a negative value means that state must be absent.
     * Rows are matched in order and pair by index with the colours built below.
     */
    public static final int[][] CHECKBOX_STATES = new int[][]{new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and cached, so later calls reuse the same list without resolving the
        // theme attributes again.
        if (this.tintList == null) {
            int resolveColor = LifecycleScopes.resolveColor(this, R.attr.colorControlActivated);
            int resolveColor2 = LifecycleScopes.resolveColor(this, R.attr.colorOnSurface);
            int resolveColor3 = LifecycleScopes.resolveColor(this, R.attr.colorSurface);
            int[] colors = new int[4];
            // Row 0 blends the activated colour over the surface colour at factor 1.0. Rows 1 to 3
            // blend the on-surface colour at 0.54, 0.38 and 0.38.
            colors[0] = LifecycleScopes.blendColors(1.0f, resolveColor3, resolveColor);
            colors[1] = LifecycleScopes.blendColors(0.54f, resolveColor3, resolveColor2);
            colors[2] = LifecycleScopes.blendColors(0.38f, resolveColor3, resolveColor2);
            colors[3] = LifecycleScopes.blendColors(0.38f, resolveColor3, resolveColor2);
            this.tintList = new ColorStateList(CHECKBOX_STATES, colors);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tint is applied again only when none is set, so a tint set elsewhere is kept.
        if (this.useMaterialThemeColors && ButtonTintHelper.getTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ButtonTintHelper.setTintList(this, getMaterialThemeColorsTintList());
            return;
        }
        // Passing null removes the button tint instead of restoring the cached list.
        ButtonTintHelper.setTintList(this, null);
    }
}
