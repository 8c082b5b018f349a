/*
 * Runs one reconnect step through Kotlin Ref cells passed in, so each write goes to a cell and not
 * to a local copy. It sets the state flag, clears pending, stops and re-prepares the
 * PlaybackController in link, and runs the refreshFn action. It then posts a DeviceLinkTask to the
 * main looper 10 seconds later with the session, retry, flag and refreshFn cells. A null link or
 * refreshFn fails through Checks.throwUninitialized before the steps after it run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ReconnectTask implements Action {
    public final BooleanRef state;
    public final ObjectRef pending;
    public final ObjectRef link;
    public final ObjectRef refreshFn;
    public final ObjectRef sessionRef;
    public final ObjectRef retryRef;

    public ReconnectTask(BooleanRef booleanRef, ObjectRef objectRef, ObjectRef objectRef2, ObjectRef objectRef3, ObjectRef objectRef4, ObjectRef objectRef5) {
        this.state = booleanRef;
        this.pending = objectRef;
        this.link = objectRef2;
        this.refreshFn = objectRef3;
        this.sessionRef = objectRef4;
        this.retryRef = objectRef5;
    }

    @Override
    public final Object execute() {
        BooleanRef booleanRef = this.state;
        // Set before the controller restarts; the same cell is handed to the delayed
        // DeviceLinkTask.
        booleanRef.element = true;
        this.pending.element = null;
        ObjectRef objectRef = this.link;
        Object obj = objectRef.element;
        if (obj == null) {
            Checks.throwUninitialized("link");
            throw null;
        }
        ((PlaybackController) obj).stop();
        Object obj2 = objectRef.element;
        if (obj2 == null) {
            Checks.throwUninitialized("link");
            throw null;
        }
        ((PlaybackController) obj2).prepare(true);
        ObjectRef objectRef2 = this.refreshFn;
        Object obj5 = objectRef2.element;
        if (obj5 == null) {
            Checks.throwUninitialized("refreshFn");
            throw null;
        }
        ((Action) obj5).execute();
        // The Handler is on the main looper, so the DeviceLinkTask runs on the UI thread 10000 ms
        // later, whichever thread called execute.
        new Handler(Looper.getMainLooper()).postDelayed(new DeviceLinkTask(this.sessionRef, this.retryRef, booleanRef, objectRef2, (byte) 5), 10000L);
        return kotlin.Unit.INSTANCE;
    }
}
