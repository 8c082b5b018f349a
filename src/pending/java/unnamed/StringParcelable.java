/*
 * Parcelable holder for a single string, whose equality and hash depend only on that string.
 * CREATOR is the static factory Android looks up when reading it back from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class StringParcelable extends ParcelableBase {
    public static final Parcelable.Creator<StringParcelable> CREATOR = new ParcelCreator((byte) 11);
    public final String value;

    public StringParcelable(String str) {
        this.value = str;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StringParcelable)) {
            return false;
        }
        return Objects2.equal(this.value, ((StringParcelable) obj).value);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashing a one-element array gives 31 plus the string's hash, or 31 when the string is
        // null.
        return Arrays.hashCode(new Object[]{this.value});
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The string is written as field 2 between the header call and the closing call. The
        // closing call must receive the value that the header call returned.
        int iY = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.value);
        ParcelWriter.finishObjectHeader(parcel, iY);
    }
}
