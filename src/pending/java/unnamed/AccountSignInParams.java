/*
 * Parcelable holder for a version number, an Android account, an int of flags and a Google sign-in
 * account. writeToParcel writes them as numbered fields 1 to 4 between an opening call that
 * returns a header value and a closing call that takes it back.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountSignInParams extends a1 {
	
	public static final Parcelable.Creator<AccountSignInParams> CREATOR = new SavedStateCreator((byte) 29);
	public final int version;
	public final Account account;
	public final int flags;
	public final GoogleSignInAccount signInAccount;
	
	public AccountSignInParams(int version_, Account account_, int flags_, GoogleSignInAccount signInAccount_) {
		super();
		version = version_;
		account = account_;
		flags = flags_;
		signInAccount = signInAccount_;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The value returned here is handed to no0.Z after the last field, so the two calls must
		// bracket every field write.
		int header = no0.Y(dest, 20293);
		no0.a0(dest, 1, 4);
		dest.writeInt(version);
		// The flags parameter, not the field of the same name, is forwarded to the nested
		// parcelables; the field itself is written as field 3.
		no0.S(dest, 2, account, flags);
		no0.a0(dest, 3, 4);
		dest.writeInt(this.flags);
		no0.S(dest, 4, signInAccount, flags);
		no0.Z(dest, header);
	}
}
