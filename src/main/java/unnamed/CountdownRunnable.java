/*
 * Counts down to the next episode, one second per run. Each run shows the title and the seconds
 * left, lowers the shared counter and reposts itself on the activity's hideHandler after 1000 ms.
 * Once the counter is at or below zero, it removes the overlay and plays the episode at position
 * instead. Starting at 5, the runs show 5 down to 1, then the sixth run plays the episode.
 */
package unnamed;

import android.widget.TextView;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import kotlin.jvm.internal.Ref;

public final class CountdownRunnable implements Runnable {
    public final Ref.IntRef counter;
    public final MainActivity activity;
    public final int position;
    public final TextView textView;
    public final String title;

    public CountdownRunnable(Ref.IntRef counter, MainActivity activity,
                             int position, TextView textView, String title) {
        this.counter  = counter;
        this.activity = activity;
        this.position = position;
        this.textView = textView;
        this.title    = title;
    }

    @Override
    public final void run() {
        Ref.IntRef countdown = counter;
        int secondsLeft = countdown.element;
        MainActivity activity = this.activity;

        if (secondsLeft <= 0) {
            activity.removeOverlayView();
            activity.playEpisodeAt(position);
            return;
        }

        String message = activity.getString(
                R.string.next_episode_in, title, Integer.valueOf(secondsLeft));
        textView.setText(message);

        countdown.element--;
        activity.hideHandler.postDelayed(this, 1000L);
    }
}
