/*
 * Runs one remote registration call for a Play services API and reports the outcome through a
 * CompletionSource. execute hands the client and the completion source to the RemoteCall reached
 * through the registration's delegates. A RemoteException becomes a Status failure, and a
 * RuntimeException fails the task directly. accepts and getRequiredFeatures answer from the
 * registration's autoResolve flag and features. setResult records the completion source in a map
 * and adds a completion listener.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class RegisterTask extends ApiResultHandler {

    public final RequestBuilder2 registration;
    public final CompletionSource listener;
    public final ExceptionMapper taskSource;

    public RegisterTask(int i, RequestBuilder2 registration0, CompletionSource task, ExceptionMapper taskSource) {
        super(i);

        this.listener = task;
        this.registration = registration0;
        this.taskSource = taskSource;

        // Type 2 together with autoResolve is refused. If raise returned, throw null would still
        // end construction with an exception.
        if (i == 2 && registration0.autoResolve) {
            ErrorHelper.raise(
                    "Best-effort write calls cannot pass methods that should auto-resolve missing features.");
            throw null;
        }
    }

    @Override
    public final boolean accepts(ApiCall apiCall) {
        return this.registration.autoResolve;
    }

    @Override
    public final ApiFeature[] getRequiredFeatures(ApiCall apiCall) {
        return this.registration.features;
    }

    @Override
    public final void onFailure(Status status) {
        this.taskSource.getClass();
        StatusApiException exception;
        // Whether status.d is set decides only which exception type is built; in both cases the
        // task fails with it.
        if (status.d != null) {
            exception = new ResolvableStatusException(status);
        } else {
            exception = new StatusApiException(status);
        }

        this.listener.setException(exception);
    }

    @Override
    public final void fail(Exception exc) {
        CompletionSource task = this.listener;
        task.setException(exc);
    }

    @Override
    public final void execute(ApiCall apiCall) {
        // DeadObjectException is passed on to the caller without being declared
        try {
            CompletionSource task = this.listener;
            try {
                // The unreachable throw lets DeadObjectException be caught in this block under
                // Java's rules. That exception is rethrown to the caller rather than failing the
                // task.
                if (false) {
                    throw (DeadObjectException) null;
                }
                RemoteCall remoteCall = (RemoteCall) ((RequestBuilder2) this.registration.delegate).delegate;

                remoteCall.accept(apiCall.client, task);
            } catch (DeadObjectException e2) {
                throw e2;
            } catch (RemoteException e3) {
                onFailure(ApiResultHandler.fromRemoteException(e3));
            } catch (RuntimeException e4) {
                task.setException(e4);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void setResult(ApiSpec m, boolean z) {
        // m.second must be a Map. The completion source is stored in it with z before a listener,
        // an ApiSpec of kind 25, is attached to its task.
        Map map = (Map) m.second;
        Boolean b = Boolean.valueOf(z);
        CompletionSource c = this.listener;
        map.put(c, b);
        c.task.addOnCompleteListener(new ApiSpec(m, c, (byte) 25));
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
