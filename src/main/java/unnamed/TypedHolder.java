package unnamed;

import android.view.View;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.ibofast.tv.R;

/**
 * One class serves many unrelated callback roles. The type byte chosen at construction decides
 * what value holds, and each method casts value to the type its role expects. The app's role is
 * the Cast session listener (value: the MainActivity): a session that starts plays the current
 * stream on the device, one that ends stops the relay. The library roles (appcompat menus,
 * protobuf, Play services, media metadata) stay out: TypedHolder.library.java.
 */
public class TypedHolder implements SessionManagerListener<CastSession> {

    public final byte type;
    public Object value;

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        MainActivity activity = (MainActivity) value;
        ToastUtils.show(activity, R.string.cast_error, activity, Toast.LENGTH_LONG);
    }

    /**
     * Clears the activity's cast state and stops the relay server. A toast appears only when the
     * session ended with an error.
     */
    @Override
    public void onSessionEnded(CastSession session, int error) {
        MainActivity activity = (MainActivity) value;
        activity.castMediaClient = null;
        CastRelayServer.INSTANCE.stop(activity.getApplicationContext());
        if (error != 0) {
            ToastUtils.show(activity, R.string.cast_error, activity, Toast.LENGTH_LONG);
        }
        // Errors thrown by stop or clearMediaItems are swallowed so that the hiding step below
        // still runs.
        try {
            if (activity.player != null) {
                activity.player.stop();
            }
            if (activity.player != null) {
                activity.player.clearMediaItems();
            }
        } catch (Throwable ignored) { }
        if (activity.statusBox != null) {
            activity.statusBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionSuspended(CastSession session, int error) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
    }

    @Override
    public void onSessionStarted(CastSession session, String s) {
        MainActivity activity = (MainActivity) value;
        activity.castMediaClient = null;
        if (activity.currentStream != null) {
            String url = activity.currentStream.getStreamUrl();
            // Live streams restart from the beginning; others resume at the local position.
            long position = activity.currentStream.getType() == ContentType.LIVE ? 0 :
                    (activity.player != null ? activity.player.getCurrentPosition() : 0);
            activity.playStream(position, url);
        }
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {

    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }

    public TypedHolder(Object o, byte t) {
        this.type = t;
        this.value = o;
    }

    public void stopPlayback() {
        ((PlaybackController) value).release();
    }
}
