/*
 * A base window-insets behaviour that returns neutral values. The three getters return the wrapped
 * insets unchanged, and the setters and attachTo do nothing. It is neither round nor consumed, has
 * no cutout and has empty gesture and mandatory insets, and inset() always returns the shared
 * CONSUMED value. Equality and hashing compare only these five derived properties, not the wrapped
 * insets.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class InsetsWrapper {
    /**
     * Built once per process, when the class loads.
     */
    public static final WindowInsetsCompat CONSUMED;
    public final WindowInsetsCompat insets;

    static {
        int i3 = Build.VERSION.SDK_INT;
        // The builder depends on the SDK level: API 30 and up, API 29, or a default for older
        // versions. After building, the insets, stable-insets and display-insets getters are
        // applied in that order to get the shared value.
        CONSUMED = (i3 >= 30 ? new InsetsBuilderApi30() : i3 >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderDefault())
                .build().mImpl.getInsets().mImpl.getStableInsets().mImpl.getDisplayInsets();
    }


    public InsetsWrapper(WindowInsetsCompat windowInsetsCompat) {
        this.insets = windowInsetsCompat;
    }

    /**
     * This base version returns the wrapped insets unchanged.
     */
    public WindowInsetsCompat getInsets() {
        return this.insets;
    }

    public WindowInsetsCompat getStableInsets() {
        return this.insets;
    }

    public WindowInsetsCompat getDisplayInsets() {
        return this.insets;
    }

    public void setWaterfallInsets(Insets[] insets) {
    }

    public void setRootInsets(WindowInsetsCompat rootInsets) {
    }

    public void setInsets(Insets insets) {
    }

    public void attachTo(View view) {
    }

    public boolean isRound() {
        return false;
    }

    public boolean isConsumed() {
        return false;
    }

    public DisplayCutoutInfo getDisplayCutout() {
        return null;
    }

    public Insets getSystemGestureInsets() {
        return Insets.NONE;
    }

    public Insets getMandatoryInsets() {
        return Insets.NONE;
    }

    /**
     * The offsets are ignored; the result is always the shared CONSUMED value.
     */
    public WindowInsetsCompat inset(int i3, int i4, int i5, int i6) {
        return CONSUMED;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsWrapper)) {
            return false;
        }
        InsetsWrapper insetsWrapper = (InsetsWrapper) obj;
        // Two wrappers whose insets differ still compare equal if these five properties match.
        return isRound() == insetsWrapper.isRound() && isConsumed() == insetsWrapper.isConsumed() && ObjectUtils.areEqual(getMandatoryInsets(), insetsWrapper.getMandatoryInsets()) && ObjectUtils.areEqual(getSystemGestureInsets(), insetsWrapper.getSystemGestureInsets()) && ObjectUtils.areEqual(getDisplayCutout(), insetsWrapper.getDisplayCutout());
    }

    @Override
    public int hashCode() {
        // Hashes the same five properties that equals compares, so equal wrappers hash the same.
        return ObjectUtils.hash(Boolean.valueOf(isRound()), Boolean.valueOf(isConsumed()), getMandatoryInsets(), getSystemGestureInsets(), getDisplayCutout());
    }
}
