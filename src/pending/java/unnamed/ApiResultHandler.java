/*
 * Base for API operations. Subclasses run against an ApiClient, declare the features they require,
 * say whether they accept a client, handle failures and record results. A type byte is fixed at
 * construction.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiResultHandler {
    public final byte type;

    /**
     * Builds a Status with code 19 whose message is the exception's simple class name, a colon and
     * its localized message. Example: "DeadObjectException: null" when the exception carries no
     * message.
     */
    public static Status fromRemoteException(RemoteException remoteException) {
        Class<? extends RemoteException> cls = remoteException.getClass();
        StringBuilder builder = new StringBuilder(cls.getSimpleName());
        builder.append(": ");
        builder.append(remoteException.getLocalizedMessage());
        return new Status(19, builder.toString());
    }

    public abstract void execute(ApiClient client) throws DeadObjectException;

    public abstract ApiFeature[] getRequiredFeatures(ApiClient client);

    public ApiResultHandler(int type) {
        // The int is narrowed to a byte, so only values from -128 to 127 are kept unchanged; 300
        // would be stored as 44.
        this.type = (byte) type;
    }

    public abstract void onFailure(Status status);

    public abstract void fail(Exception exception);

    public abstract boolean accepts(ApiClient client);

    public abstract void setResult(ApiSpec apiResultManager, boolean object);
}
