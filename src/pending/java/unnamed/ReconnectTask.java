package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.example.ibofast.MainActivity;

import java.util.Set;

/**
 * Marks the reconnect as in progress, clears the pending job, restarts the player, refreshes, then
 * checks again after 10 s.
 */
public final class ReconnectTask implements Action {
    public final BooleanBox state;
    public final ObjectBox pending;
    public final ObjectBox link;
    public final ObjectBox refreshFn;
    public final ObjectBox sessionRef;
    public final ObjectBox retryRef;

    public ReconnectTask(BooleanBox booleanRef, ObjectBox objectRef, ObjectBox objectRef2, ObjectBox objectRef3, ObjectBox objectRef4, ObjectBox objectRef5) {
        this.state = booleanRef;
        this.pending = objectRef;
        this.link = objectRef2;
        this.refreshFn = objectRef3;
        this.sessionRef = objectRef4;
        this.retryRef = objectRef5;
    }

    @Override
    public final Object execute() {
        Set set = MainActivity.SUPPORTED_LANGUAGES;
        BooleanBox booleanRef = this.state;
        booleanRef.value = true;
        this.pending.value = null;
        ObjectBox objectRef = this.link;
        Object obj = objectRef.value;
        // Every box must be filled before this runs; an empty one throws instead of restarting the
        // player halfway.
        if (obj == null) {
            Checks.throwUninitialized("link");
            throw null;
        }
        ((PlaybackController) obj).stop();
        Object obj2 = objectRef.value;
        if (obj2 == null) {
            Checks.throwUninitialized("link");
            throw null;
        }
        ((PlaybackController) obj2).prepare(true);
        ObjectBox objectRef2 = this.refreshFn;
        Object obj5 = objectRef2.value;
        if (obj5 == null) {
            Checks.throwUninitialized("refreshFn");
            throw null;
        }
        ((Action) obj5).execute();
        // The follow-up DeviceLinkTask runs on the main thread after 10000 ms and shares the same
        // boxes.
        new Handler(Looper.getMainLooper()).postDelayed(new DeviceLinkTask(this.sessionRef, this.retryRef, booleanRef, objectRef2, (byte) 5), 10000L);
        return KotlinUnit.UNIT;
    }
}
