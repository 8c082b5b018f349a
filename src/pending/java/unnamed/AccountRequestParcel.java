/*
 * Parcelable value carrying a protocol version, an optional binder, an rh account and two flags,
 * written as numbered fields 1 to 5. Equality needs equal accounts and then compares the
 * interfaces derived from both binders with sk0.k; the version and flags play no part.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountRequestParcel extends a1 {
    public static final Parcelable.Creator<AccountRequestParcel> CREATOR = new ga1((byte) 0);
    public final IBinder accountAccessorBinder;
    public final rh account;
    public final boolean fromPicker;
    public final boolean saveDefaultAccount;
    public final int protocolVersion;

    public AccountRequestParcel(int protocolVersion, IBinder iBinder, rh account, boolean saveDefaultAccount, boolean fromPicker) {
        this.protocolVersion = protocolVersion;
        this.accountAccessorBinder = iBinder;
        this.account = account;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromPicker = fromPicker;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountRequestParcel)) {
            return false;
        }
        AccountRequestParcel accountRequestParcel = (AccountRequestParcel) obj;
        // account is dereferenced directly, so it must not be null for equals to work.
        if (!this.account.equals(accountRequestParcel.account)) {
            return false;
        }
        dy otherAccessor = null;
        IBinder binder = this.accountAccessorBinder;
        dy accessor;
        if (binder == null) {
            // A null binder gives a null accessor on that side.
            accessor = null;
        } else {
            int d = y1.d;
            // queryLocalInterface returns the in-process implementation when the binder lives in
            // this process; a dy one is used as is, anything else gets the binder wrapped in a tk1
            // with the same descriptor.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            accessor = localInterface instanceof dy ? (dy) localInterface
                    : new tk1(binder, "com.google.android.gms.common.internal.IAccountAccessor", (byte) 1);
        }
        IBinder otherBinder = accountRequestParcel.accountAccessorBinder;
        if (otherBinder != null) {
            int d = y1.d;
            IInterface localInterface = otherBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            otherAccessor = localInterface instanceof dy ? (dy) localInterface
                    : new tk1(otherBinder, "com.google.android.gms.common.internal.IAccountAccessor", (byte) 1);
        }
        return sk0.k(accessor, otherAccessor);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields go out in constructor order with ids 1 to 5; booleans are written as int 1 or 0,
        // and the value from no0.Y is handed to no0.Z once all fields are written.
        int beginObjectHeader = no0.Y(dest, 20293);
        no0.a0(dest, 1, 4);
        dest.writeInt(this.protocolVersion);
        no0.P(dest, 2, this.accountAccessorBinder);
        no0.S(dest, 3, this.account, flags);
        no0.a0(dest, 4, 4);
        dest.writeInt(this.saveDefaultAccount ? 1 : 0);
        no0.a0(dest, 5, 4);
        dest.writeInt(this.fromPicker ? 1 : 0);
        no0.Z(dest, beginObjectHeader);
    }
}
