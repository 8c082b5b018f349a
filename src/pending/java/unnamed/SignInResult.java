/*
 * Parcelable result of an activity call, holding the request code, the result code and the
 * returned Intent. Its status depends only on whether the result code is zero. It writes itself as
 * a header-framed object with three numbered fields.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class SignInResult extends ParcelableBase implements Result {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SavedStateCreator((byte) 23);
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public SignInResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final Status getStatus() {
        return this.resultCode == 0 ? Status.f : Status.h;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned position is passed to finishObjectHeader at the end, closing the object
        // once all three fields are written.
        int position = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeFieldHeader(dest, 1, 4);
        dest.writeInt(this.requestCode);
        ParcelWriter.writeFieldHeader(dest, 2, 4);
        dest.writeInt(this.resultCode);
        ParcelWriter.writeParcelable(dest, 3, this.data, flags);
        ParcelWriter.finishObjectHeader(dest, position);
    }
}
