/*
 * Base Parcelable state that holds a parent state, with EMPTY_STATE meaning no parent. The
 * constructor that takes a parent stores EMPTY_STATE as null, the Parcel constructor turns a null
 * it reads back into EMPTY_STATE, and writeToParcel writes the field unchanged.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbstractSavedState implements Parcelable {

    public static final EmptyState EMPTY_STATE = new EmptyState();

    public static final Parcelable.Creator<AbstractSavedState> CREATOR = new SavedStateCreator((byte) 0);

    public final Parcelable superState;

    public AbstractSavedState(Parcelable superState) {
        if (superState == null) {
            // A null parent never gets past this point; callers pass EMPTY_STATE to mean none.
            Checks.require("superState must not be null");
            throw null;
        }
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    public AbstractSavedState() {
        superState = null;
    }

    public AbstractSavedState(Parcel source, ClassLoader classLoader) {
        var superState = source.readParcelable(classLoader);
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
