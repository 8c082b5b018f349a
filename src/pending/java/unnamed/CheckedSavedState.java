/*
 * Saved view state that carries a checked flag on top of the superclass state, stored in the
 * parcel as a single byte, 1 or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CheckedSavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<CheckedSavedState> CREATOR = new SavedStateCreator((byte) 1);

    public boolean checked;

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        super.writeToParcel(p, flags);
        p.writeByte(checked ? (byte) 1 : 0);
    }

    public CheckedSavedState(Parcel p) {
        // checked is read back from the byte written after the superclass state.
        super(p);
        checked = p.readByte() != 0;
    }

    /**
     * Built from the view's super state; checked stays false until it is set.
     */
    public CheckedSavedState(Parcelable p) {
        super(p);
    }

}
