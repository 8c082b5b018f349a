package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

import com.google.android.material.shape.CornerSize;

/**
 * A corner measure that adds an offset to the size measured by another corner measure.
 */
public final class OffsetCornerSize implements CornerSize {
    /**
     * Never another OffsetCornerSize: the constructor flattens nested wrappers.
     */
    public final CornerSize wrapped;
    public final float offset;

    public OffsetCornerSize(float offset, CornerSize wrapped) {
        // Flattening sums offsets, e.g. offset 2 around offset 3 around X becomes offset 5 around
        // X.
        while (wrapped instanceof OffsetCornerSize) {
            offset += ((OffsetCornerSize) wrapped).offset;
            wrapped = ((OffsetCornerSize) wrapped).wrapped;
        }
        this.wrapped = wrapped;
        this.offset = offset;
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        // Ensure that the offset never adds up to a negative corner size.
        return Math.max(0, wrapped.getCornerSize(bounds) + offset);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetCornerSize)) {
            return false;
        }
        OffsetCornerSize that = (OffsetCornerSize) o;

        return wrapped.equals(that.wrapped) && offset == that.offset;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{wrapped, offset});
    }
}
