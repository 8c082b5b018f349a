/*
 * Base for pending results whose work, execute, runs while holding the client manager's lock.
 * Unless ignoreErrors is set, runGuarded first throws when manager.pendingCallbacks is not empty,
 * then walks the processor list. It then calls execute, and a LoadException becomes a failed
 * result with status code 2100 instead of propagating.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class GuardedPendingResult extends BasePendingResult {

    public final ClientManager manager;
    public final boolean ignoreErrors;
    public ResultBridge callbackHandler;

    public GuardedPendingResult(ClientManager clientManager, boolean ignoreErrors) {
        super();
        this.manager = clientManager;
        this.ignoreErrors = ignoreErrors;
    }

    @Override
    public final StatusResult createFailedResult(Status status) {
        // Failures are reported as a FailedResult that carries the given status.
        return new FailedResult(status, (byte) 1);
    }

    /**
     * Created on the first call and reused after that.
     */
    public final ResultListener getCallbackHandler() {
        ResultBridge handler = this.callbackHandler;
        if (handler == null) {
            handler = new ResultBridge(this, (byte) 16);
            this.callbackHandler = handler;
        }
        return handler;
    }

    public final void runGuarded() {
        if (!this.ignoreErrors) {
            Iterator it = this.manager.pendingCallbacks.iterator();
            if (it.hasNext()) {
                throw ToastUtils.failOnNext(it);
            }
            CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) this.manager.processors;
            Iterator it2 = copyOnWriteArrayList.iterator();
            while (it2.hasNext()) {
                ((ProcessorBase) it2.next()).getClass();
            }
        }
        try {
            // execute runs under manager.lock, so it never overlaps other code that synchronizes
            // on that lock.
            synchronized (this.manager.lock) {
                execute();
            }
        } catch (LoadException e2) {
            setResult(new FailedResult(new Status(2100, null), (byte) 1));
        }
    }

    public abstract void execute() throws LoadException;
}
