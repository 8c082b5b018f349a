/*
 * Parcelable result that carries a list of items and a token. Its status is Status.f when the
 * token is present and Status.h when the token is null. writeToParcel writes the list as field 1
 * and the token as field 2 between a header begin and finish, and CREATOR is a SavedStateCreator
 * with id 26.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class ListStatusResult extends ParcelableBase implements StatusResult {
    public static final Parcelable.Creator<ListStatusResult> CREATOR = new SavedStateCreator((byte) 26);
    public final List items;
    public final String token;

    public ListStatusResult(String token, ArrayList arrayList) {
        items = arrayList;
        this.token = token;
    }

    @Override
    public final Status getStatus() {
        if (token != null) {
            return Status.f;
        }
        return Status.h;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeTypedList(dest, 1, items);
        ParcelWriter.writeString(dest, 2, token);
        ParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
