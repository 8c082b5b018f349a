/*
 * On click, seeks the activity's player to a saved position, stores that position under key in the
 * preferences, and clears the hint view.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.media3.common.Player;

import com.example.ibofast.MainActivity;

public final class ResumeSeekClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final long position;
    public final String key;
    public final SharedPreferences prefs;

    public ResumeSeekClickListener(MainActivity activity, long position, String str, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.position = position;
        this.key = str;
        this.prefs = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        long duration;
        Player player = activity.player;
        if (player != null) {
            duration = player.getDuration();
        } else {
            duration = -1L;
        }

        long position = this.position;
        // A known duration keeps the target at least 5000 ms before the end, so 118000 with a
        // duration of 120000 becomes 115000. A non-positive duration, such as -1 when there is no
        // player, leaves the position as given.
        if (duration > 0L) {
            position = Math.min(position, duration - 5000L);
        }

        Player player2 = activity.player;
        if (player2 != null) {
            player2.seekTo(position);
        }

        // The capped position is saved even when there is no player to seek. A null key skips
        // saving.
        if (this.key != null) {
            this.prefs.edit().putLong(this.key, position).apply();
        }

        activity.clearHintView();
    }
}
