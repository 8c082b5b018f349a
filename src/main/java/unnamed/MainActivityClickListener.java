package unnamed;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.EpisodeItem;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

/**
 * One listener class serves many controls, and actionType picks the action. Any value from 29 up
 * falls through to the video format dialog.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final byte actionType;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, byte actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        long seekPosition;
        StreamItem targetStream;

        switch (this.actionType) {
            case 1:
                Player player = mainActivity.player;
                long currentPosition = player != null ? player.getCurrentPosition() : 0L;
                seekPosition = 0L;
                // Rewinds 10 s but never below 0. For example, 4000 becomes 0 and 25000 becomes
                // 15000. With no player nothing seeks, yet the feedback still shows.
                long newPosition = currentPosition - 10000L;
                if (newPosition >= seekPosition) {
                    seekPosition = newPosition;
                }
                Player player2 = mainActivity.player;
                if (player2 != null) {
                    player2.seekTo(seekPosition);
                }
                mainActivity.showSeekFeedback(-10);
                mainActivity.refreshPlaybackUi();
                break;
            case 2:
                Player player3 = mainActivity.player;
                // The status text shows the action the next press performs. With no player the
                // else branch runs and sets "❚❚" without playing anything.
                if (player3 != null && player3.isPlaying()) {
                    Player player4 = mainActivity.player;
                    if (player4 != null) {
                        player4.pause();
                    }

                    TextView textView2 = mainActivity.statusView2;
                    if (textView2 != null) {
                        textView2.setText("▶");
                    }
                } else {
                    Player player5 = mainActivity.player;
                    if (player5 != null) {
                        player5.play();
                    }
                    TextView statusView = mainActivity.statusView2;
                    if (statusView != null) {
                        statusView.setText("❚❚");
                    }
                }
                mainActivity.refreshPlaybackUi();
                break;
            case 3:
                Player player6 = mainActivity.player;
                // Skips 10 s ahead, capped at the reported duration. With no player the cap is
                // Long.MAX_VALUE.
                long playerPosition = (player6 != null ? player6.getCurrentPosition() : 0L) + 10000L;
                Player player7 = mainActivity.player;
                long durationLimit = player7 != null ? player7.getDuration() : Long.MAX_VALUE;
                if (playerPosition <= durationLimit) {
                    durationLimit = playerPosition;
                }
                Player limitedPlayer = mainActivity.player;
                if (limitedPlayer != null) {
                    limitedPlayer.seekTo(durationLimit);
                }
                mainActivity.showSeekFeedback(10);
                mainActivity.refreshPlaybackUi();
                break;
            case 9:
                View view2 = mainActivity.statusView2;
                if (view2 != null) {
                    // Repeats whatever click handling statusView2 has.
                    view2.performClick();
                }
                break;
            case 10:
                Set<String> set4 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.handleBack();
                break;
            case 11:
                StreamItem stream = mainActivity.currentStream;
                if (stream != null) {
                    // For an episode the favourite goes to currentStream2 when set, otherwise to
                    // the current stream.
                    StreamItem secondaryStream = stream.isEpisode() ? mainActivity.currentStream2 : null;
                    if (secondaryStream != null) {
                        targetStream = secondaryStream;
                    } else {
                        targetStream = stream;
                    }
                    mainActivity.toggleFavorite(targetStream);
                    mainActivity.refreshPlaybackUi();
                }
                break;
            case 14:
                List availableCategories = mainActivity.availableCategories;
                // The row order here sets the dialog row order and the nearest-match order.
                Pair[] loadResults = new Pair[4];
                loadResults[0] = new Pair(mainActivity.getString(R.string.size_small), Float.valueOf(0.7f));
                loadResults[1] = new Pair(mainActivity.getString(R.string.size_normal), Float.valueOf(1.0f));
                loadResults[2] = new Pair(mainActivity.getString(R.string.size_large), Float.valueOf(1.4f));
                loadResults[3] = new Pair(mainActivity.getString(R.string.size_xlarge), Float.valueOf(1.8f));
                List fontSizes = CollectionUtils.listOf(loadResults);

                SharedPreferences prefs = mainActivity.getSharedPreferences("IbofastPrefs", 0);
                float currentScale = prefs.getFloat("pref_subtitle_scale", 1.0f);

                // Pick the size option nearest to the saved subtitle scale
                Iterator it = fontSizes.iterator();
                Pair closest = null;
                if (it.hasNext()) {
                    closest = (Pair) it.next();
                    if (it.hasNext()) {
                        do {
                            Pair candidate = (Pair) it.next();
                            float d1 = Math.abs(((Number) closest.getSecond()).floatValue() - currentScale);
                            float d2 = Math.abs(((Number) candidate.getSecond()).floatValue() - currentScale);
                            // Only a strictly smaller distance replaces the pick, so ties keep the
                            // earlier option. A saved 1.25 picks 1.4, and a saved 2.5 picks 1.8.
                            if (Float.compare(d1, d2) > 0) {
                                closest = candidate;
                            }
                        } while (it.hasNext());
                    }
                }
                // The fallback 1.0 is unreachable with four options. The exact float comparison
                // below works because this value comes from the same list.
                float currentScale2 = closest != null ? ((Number) closest.getSecond()).floatValue() : 1.0f;

                SharedPreferences prefs2 = mainActivity.getSharedPreferences("IbofastPrefs", 0);
                int currentColor = prefs2.getInt("pref_sub_color", 0);

                Pair match = null;
                for (Pair result : (List<Pair>) availableCategories) {
                    if (((Number) result.getSecond()).intValue() == currentColor) {
                        match = result;
                        break;
                    }
                }
                String colorName;
                // Falls back to the first entry's name when no colour matches or the match has no
                // name, so availableCategories must hold at least one entry.
                if (match == null || (colorName = (String) match.getFirst()) == null) {
                    colorName = (String) ((Pair) availableCategories.get(0)).getFirst();
                }

                List<String> items = new ArrayList<String>(CollectionUtils2.collectionSizeOrDefault(fontSizes, 10));
                for (Pair result : (List<Pair>) fontSizes) {
                    String label = (String) result.getFirst();
                    if (((Number) result.getSecond()).floatValue() == currentScale2) {
                        label = "✓ ".concat(label);
                    }
                    items.add(label);
                }

                String[] extraOptions = new String[3];
                extraOptions[0] = "🔤 Police : " + (String) mainActivity.fontStyleNames.get(MathUtils.clamp(mainActivity.getSharedPreferences("IbofastPrefs", 0).getInt("pref_sub_font", 0), 0, 5));
                extraOptions[1] = ToastUtils.concat("🎨 Couleur : ", colorName);
                extraOptions[2] = "⬛ Fond noir derrière le texte : ".concat(mainActivity.isSubtitleBackgroundEnabled() ? "Oui" : "Non");

                // The first four rows are the size options in fontSizes order, followed by the
                // font, colour and background rows. The listener receives fontSizes to resolve
                // them.
                mainActivity.showOptionsDialog("Aa", (CharSequence[]) ListUtils.plus(items, CollectionUtils.listOf(extraOptions)).toArray(new String[0]), null, new SettingsDialogListener(fontSizes, mainActivity, (byte) 1));
                mainActivity.refreshPlaybackUi();
                break;
            case 16:
                Set<String> set6 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.showLiveSection(null);
                break;
            case 19:
                Set<String> set9 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.setScreen(ContentSection.SETTINGS);
                break;
            case 20:
                Set<String> set10 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.handleBack();
                break;
            case 21:
                Set<String> set11 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.showProfileDialog();
                break;
            case 22:
                Set<String> set12 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.applyPlaylistMode("M3U");
                break;
            case 23:
                Set<String> set13 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.applyPlaylistMode("XTREAM");
                break;
            case 24:
                Set<String> set14 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.applyPlaylistMode("STALKER");
                break;
            case 25:
                Set<String> set15 = MainActivity.SUPPORTED_LANGUAGES;
                Checks.launch(LifecycleScopes.lifecycleScope(mainActivity), Dispatchers.IO, new ConfirmActionStep(activity, mainActivity, null, (byte) 1), 2);
                break;
        }

    }
}
