/*
 * Parcelable that holds one boolean and writes it as a single int field inside an object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanParcelable extends ParcelableBase {
    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new BooleanParcelableCreator((byte) 6);
    public final boolean value;

    public BooleanParcelable(boolean value) {
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeHeader(dest, 2, 4);
        // The flag is stored as an int, 1 for true and 0 for false.
        dest.writeInt(this.value ? 1 : 0);
        ParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
