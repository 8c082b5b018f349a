/*
 * Handles long presses for the main activity, with the byte mode choosing the action. Mode 0
 * toggles bold subtitles, mode 1 asks for confirmation before a new share link is created, and any
 * other mode opens the continue dialog.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

public final class MainLongClickListener implements View.OnLongClickListener {
    public final byte mode;
    public final MainActivity activity;

    public MainLongClickListener(MainActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View it) {
        switch (mode) {
            case 0:
                // The toggle reads the stored flag (default false), flips it and saves it before
                // restyling. apply updates the in-memory prefs at once, so applySubtitleStyle
                // already sees the new value.
                SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                final boolean on = !prefs.getBoolean("pref_subtitle_bold", false);
                prefs.edit().putBoolean("pref_subtitle_bold", on).apply();
                activity.applySubtitleStyle();
                Toast.makeText(activity,
                        activity.getString(on ? R.string.subtitle_bold_on
                                : R.string.subtitle_bold_off),
                        Toast.LENGTH_SHORT).show();
                activity.refreshPlaybackUi();
                return true;
            case 1:
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.params.message = activity.getString(R.string.share_link_confirm_new);
                // Only the positive button gets an action listener, built from the activity with
                // tag 0; the negative button is given a null listener.
                builder.setPositiveButton(activity.getString(R.string.share_link_new),
                        new ProfileDialogClickListener2(activity, activity, (byte) 0));
                builder.setNegativeButton(activity.getString(R.string.share_link_close),
                        null);
                builder.show();
                return true;
            // Any mode other than 0 or 1 lands here. Every branch returns true, which marks the
            // long press as consumed.
            default:
                activity.showContinueDialog();
                return true;
        }
    }
}
