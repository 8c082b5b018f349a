package unnamed;

import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ibofast.tv.R;

/**
 * Handles an API result, where the meaning of payload depends on mode: the app's mode (a Cast
 * load sent by MainActivity.castStream; payload the MainActivity) reports a failure with a toast.
 * Modes 0 and 1 (Cast's MediaQueue, payload a PlaylistQueue) stay out:
 * QueueResultCallback.library.java.
 */
public final class QueueResultCallback implements ResultCallback<Result> {

    public final byte mode;
    public final Object payload;

    public QueueResultCallback(Object payload, byte mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void onResult(Result pendingResult) {

        final byte currentMode = this.mode;
        final Object targetEntity = this.payload;

        switch (currentMode) {
            default:

                final Result result = (Result) pendingResult;
                result.getClass();

                final Status s = result.getStatus();
                // Only positive codes show the error toast. Zero and negative codes are ignored
                // silently.
                if (s.getStatusCode() > 0) {
                    final MainActivity castOwner = (MainActivity) targetEntity;
                    ToastUtils.show(castOwner, R.string.cast_error, castOwner, Toast.LENGTH_LONG);
                }
                break;
        }
    }
}
