/*
 * Binder stub whose kind byte picks how incoming transactions are handled. Transaction codes up to
 * 0xFFFFFF, the user range, must carry this interface's token. Higher codes go to Binder's default
 * handling first. Kind 0 treats the stub as a SignInServiceImpl and handles a fixed set of codes
 * itself; other kinds pass the call to handleTransaction, which subclasses override.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class RemoteServiceStub extends Binder implements IInterface {
    public final byte kind;

    /**
     * The string is attached as this binder's interface descriptor, and queryLocalInterface
     * matches against it.
     */
    public RemoteServiceStub(String str, byte kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                attachInterface(this, str);
                break;
            default:
                attachInterface(this, str);
                break;
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        switch (this.kind) {
        }
        return this;
    }

    /**
     * Returning false tells the caller the code was not recognised.
     */
    public boolean handleTransaction(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (this.kind) {
            case 0:
                // enforceInterface throws if the incoming parcel's token does not match the
                // descriptor, which rejects calls meant for another interface.
                if (i <= 16777215) {
                    parcel.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(i, parcel, parcel2, i2)) {
                    return true;
                }
                // This cast fails with ClassCastException unless a kind-0 stub is a
                // SignInServiceImpl.
                SignInServiceImpl service = (SignInServiceImpl) this;
                // Most calls only read their arguments; call 8 posts the reply to the handler
                switch (i) {
                    case 3: {
                        AccountInfo accountInfo = (AccountInfo) ParcelHelper.createFromParcel(parcel, AccountInfo.CREATOR);
                        AuthReply authReply = (AuthReply) ParcelHelper.createFromParcel(parcel, AuthReply.CREATOR);
                        break;
                    }
                    case 4: {
                        Status status = (Status) ParcelHelper.createFromParcel(parcel, Status.CREATOR);
                        break;
                    }
                    case 6: {
                        Status status = (Status) ParcelHelper.createFromParcel(parcel, Status.CREATOR);
                        break;
                    }
                    case 7: {
                        Status status = (Status) ParcelHelper.createFromParcel(parcel, Status.CREATOR);
                        GoogleSignInAccount account = (GoogleSignInAccount) ParcelHelper.createFromParcel(parcel, GoogleSignInAccount.CREATOR);
                        break;
                    }
                    // The reply is handed to the service's handler as a PostedTask of kind 10, so
                    // it is processed on that handler's thread after this call returns.
                    case 8: {
                        SignInReply reply = (SignInReply) ParcelHelper.createFromParcel(parcel, SignInReply.CREATOR);
                        PostedTask task = new PostedTask(service, reply, (byte) 10, false);
                        service.handler.post(task);
                        break;
                    }
                    case 9: {
                        ConsentReply consentReply = (ConsentReply) ParcelHelper.createFromParcel(parcel, ConsentReply.CREATOR);
                        break;
                    }
                    // Unknown codes return false without writing a reply.
                    default:
                        return false;
                }
                // Each handled code writes an exception-free header, so the caller's readException
                // sees success.
                parcel2.writeNoException();
                return true;
            case 1:
                if (i <= 16777215) {
                    parcel.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(i, parcel, parcel2, i2)) {
                    return true;
                }
                // Kinds 1 and above share the same token check and defer to handleTransaction.
                return handleTransaction(i, parcel, parcel2);
            default:
                if (i <= 16777215) {
                    parcel.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(i, parcel, parcel2, i2)) {
                    return true;
                }
                return handleTransaction(i, parcel, parcel2);
        }
    }

    /**
     * This constructor leaves kind at 0 and attaches no interface descriptor.
     */
    public RemoteServiceStub() {
        this.kind = 0;
    }
}
