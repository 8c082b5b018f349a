/*
 * Handles clicks for many MainActivity controls through one listener, whose actionType byte is
 * fixed at construction and picks the action in onClick. Branches read and drive shared activity
 * state: the media player, the current stream, series and episode list, the multiview controller,
 * and the subtitle, font and video settings saved in the "IbofastPrefs" preferences. Some branches
 * build and show dialogs and hand their item clicks to separate listener objects. Others forward
 * to activity methods for navigation, playlist modes, favourites and track selection. Most
 * playback branches end with refreshPlaybackUi so the on-screen controls match the player after
 * the change.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.EpisodeItem;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick. Any value without its own case, including negative bytes,
     * falls through to the video format dialog.
     */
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
            case 0:
                // Sizes below are given in dp and scaled by density, so at density 2.0 the corner
                // radius is 20 px, the input's side padding 24 px and the layout's side padding 48
                // px.
                float density = mainActivity.getResources().getDisplayMetrics().density;
                EditText reportInput = new EditText(mainActivity);
                reportInput.setHint(mainActivity.getString(R.string.report_problem_hint));
                reportInput.setHintTextColor(-1711276033);
                reportInput.setTextColor(-1);
                reportInput.setTextSize(16.0f);
                reportInput.setMinLines(4);
                reportInput.setMaxLines(8);
                reportInput.setGravity(8388659);
                reportInput.setInputType(147457);
                // Caps the report text at 2000 characters.
                reportInput.setFilters((InputFilter[]) new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(2000)});
                GradientDrawable inputBackground = new GradientDrawable();
                float cornerRadius = 10.0f * density;
                inputBackground.setCornerRadius(cornerRadius);
                inputBackground.setColor(-14803422);
                // Truncating the density can give 0 on low-density screens (0.75 becomes 0), so
                // the stroke is raised to at least 1 px.
                int strokeWidth = (int) density;
                inputBackground.setStroke(strokeWidth < 1 ? 1 : strokeWidth, 1442840575);
                reportInput.setBackground(inputBackground);
                int horizontalPadding = (int) (12.0f * density);
                // Vertical padding reuses the 10 dp corner radius, and the info text's bottom
                // margin further down reuses the 12 dp side padding.
                int verticalPadding = (int) cornerRadius;
                reportInput.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                LinearLayout dialogLayout = new LinearLayout(mainActivity);
                // 1 is LinearLayout.VERTICAL, which stacks the title, info text and input from top
                // to bottom.
                dialogLayout.setOrientation(1);
                int layoutPadding = (int) (24.0f * density);
                dialogLayout.setPadding(layoutPadding, (int) (20.0f * density), layoutPadding, (int) (8.0f * density));
                TextView titleView = new TextView(mainActivity);
                titleView.setText("💬  " + mainActivity.getString(R.string.report_problem_title));
                titleView.setTextSize(20.0f);
                titleView.setTypeface(titleView.getTypeface(), 1);
                titleView.setTextColor(-1);
                dialogLayout.addView(titleView);
                TextView infoView = new TextView(mainActivity);
                infoView.setText(mainActivity.getString(R.string.report_problem_info));
                infoView.setTextSize(13.0f);
                infoView.setTextColor(-4342334);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height following
                // the content.
                LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-1, -2);
                infoParams.topMargin = (int) (6.0f * density);
                infoParams.bottomMargin = horizontalPadding;
                dialogLayout.addView(infoView, infoParams);
                dialogLayout.addView(reportInput, new LinearLayout.LayoutParams(-1, -2));
                AlertDialogBuilder dialog = new AlertDialogBuilder(mainActivity).setView(dialogLayout);
                // Both buttons are added without click listeners. DialogShowListener, which
                // receives the dialog, the input and the activity, is set before show so it runs
                // on the first showing.
                dialog.setNegativeButton(mainActivity.getString(R.string.report_problem_cancel), null);
                dialog.setPositiveButton(mainActivity.getString(R.string.report_problem_send), null);
                AlertDialog builtDialog = dialog.create();
                // The window can be null, in which case the default dialog background stays.
                Window dialogWindow = builtDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawableResource(R.drawable.bg_dialog);
                }
                builtDialog.setOnShowListener(new DialogShowListener(builtDialog, reportInput, mainActivity));
                builtDialog.show();
                // Focus moves to the input only after the dialog has been shown.
                reportInput.requestFocus();
                break;
            case 1:
                Player player = mainActivity.player;
                // Rewinds 10 s, clamped at zero: from 25000 ms the target is 15000, and from 7000
                // ms it would be -3000, so it becomes 0. A null player reads as position 0 and the
                // seek is skipped, but the feedback and refresh still run.
                long currentPosition = player != null ? player.getCurrentPosition() : 0L;
                seekPosition = 0L;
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
                // A null player counts as not playing and takes the else branch, where only the
                // label changes.
                if (player3 != null && player3.isPlaying()) {
                    Player player4 = mainActivity.player;
                    if (player4 != null) {
                        player4.pause();
                    }

                    TextView textView2 = mainActivity.playPauseButton;
                    if (textView2 != null) {
                        textView2.setText("▶");
                    }
                } else {
                    Player player5 = mainActivity.player;
                    if (player5 != null) {
                        player5.play();
                    }
                    TextView statusView = mainActivity.playPauseButton;
                    if (statusView != null) {
                        statusView.setText("❚❚");
                    }
                }
                mainActivity.refreshPlaybackUi();
                break;
            case 3:
                Player player6 = mainActivity.player;
                // Seeks forward 10 s, capped at the duration: at 50000 ms with a 55000 ms
                // duration, the target 60000 becomes 55000. Without a player the cap is
                // Long.MAX_VALUE and no seek happens.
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
            case 4:
                // The neighbouring index is passed without a range check here, so from the first
                // episode this passes -1, and from the last one case 5 passes the size of the
                // episode list.
                mainActivity.playEpisodeAt(mainActivity.currentEpisodeIndex - 1);
                break;
            case 5:
                mainActivity.playEpisodeAt(mainActivity.currentEpisodeIndex + 1);
                break;
            case 6:
                mainActivity.showTrackDialog(3);
                break;
            case 7:
                mainActivity.showTrackDialog(3);
                break;
            case 8:
                mainActivity.showTrackDialog(2);
                break;
            case 9:
                View view2 = mainActivity.playPauseButton;
                if (view2 != null) {
                    // Repeats whatever click handling playPauseButton has.
                    view2.performClick();
                }
                break;
            case 10:
                mainActivity.handleBack();
                break;
            case 11:
                // Without a current stream the click does nothing.
                StreamItem stream = mainActivity.currentStream;
                if (stream != null) {
                    // For an episode the favourite goes to currentSeries when set, otherwise to
                    // the current stream.
                    StreamItem secondaryStream = stream.isEpisode() ? mainActivity.currentSeries : null;
                    if (secondaryStream != null) {
                        targetStream = secondaryStream;
                    } else {
                        targetStream = stream;
                    }
                    mainActivity.toggleFavorite(targetStream);
                    mainActivity.refreshPlaybackUi();
                }
                break;
            case 12:
                List<EpisodeItem> episodes = mainActivity.episodes;
                // Shows one label per episode, so season 1, episode 3 titled "Pilot" gives "S1 ·
                // E3  Pilot". An empty list shows no dialog, and the dialog title is the current
                // stream's name or null.
                if (!episodes.isEmpty()) {
                    List<EpisodeItem> episodes2 = episodes;
                    // The value from collectionSizeOrDefault only sets the list's starting
                    // capacity.
                    List<String> labels = new ArrayList<String>(CollectionUtils2.collectionSizeOrDefault(episodes2, 10));
                    Iterator<EpisodeItem> iterator = episodes2.iterator();
                    while (iterator.hasNext()) {
                        EpisodeItem next = iterator.next();
                        labels.add("S" + next.getSeasonNumber() + " · E" + next.getEpisodeNum() + "  " + next.getTitle());
                    }
                    String[] array = labels.toArray(new String[0]);
                    StreamItem stream2 = mainActivity.currentStream;
                    // Item clicks go to a ClickActionHandler built with the activity and code 11.
                    mainActivity.showOptionsDialog(stream2 != null ? stream2.getName() : null, (CharSequence[]) array, null, new ClickActionHandler(mainActivity, (byte) 11));
                }
                break;
            case 13:
                mainActivity.showTrackDialog(1);
                break;
            case 14:
                List subtitleColors = mainActivity.subtitleColors;
                kotlin.Pair[] loadResults = new kotlin.Pair[4];
                // Four size options each pair a label with a subtitle scale factor, from 0.7 to
                // 1.8.
                loadResults[0] = new kotlin.Pair(mainActivity.getString(R.string.size_small), Float.valueOf(0.7f));
                loadResults[1] = new kotlin.Pair(mainActivity.getString(R.string.size_normal), Float.valueOf(1.0f));
                loadResults[2] = new kotlin.Pair(mainActivity.getString(R.string.size_large), Float.valueOf(1.4f));
                loadResults[3] = new kotlin.Pair(mainActivity.getString(R.string.size_xlarge), Float.valueOf(1.8f));
                List fontSizes = CollectionUtils.listOf(loadResults);

                SharedPreferences prefs = mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                float currentScale = prefs.getFloat("pref_subtitle_scale", 1.0f);

                // Pick the size option nearest to the saved subtitle scale
                Iterator it = fontSizes.iterator();
                kotlin.Pair closest = null;
                // The strict greater-than comparison means ties keep the earlier option. A saved
                // 1.1 gives distances 0.4, 0.1, 0.3 and 0.7, so normal (1.0) wins; an empty list
                // would leave the scale at 1.0.
                if (it.hasNext()) {
                    closest = (kotlin.Pair) it.next();
                    if (it.hasNext()) {
                        do {
                            kotlin.Pair candidate = (kotlin.Pair) it.next();
                            float d1 = Math.abs(((Number) closest.getSecond()).floatValue() - currentScale);
                            float d2 = Math.abs(((Number) candidate.getSecond()).floatValue() - currentScale);
                            if (Float.compare(d1, d2) > 0) {
                                closest = candidate;
                            }
                        } while (it.hasNext());
                    }
                }
                // currentScale2 is taken from the list itself, so the exact float comparison below
                // marks exactly one size with a check.
                float currentScale2 = closest != null ? ((Number) closest.getSecond()).floatValue() : 1.0f;

                SharedPreferences prefs2 = mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                // An unset colour reads as 0. The first subtitleColors entry whose int value
                // equals the saved colour is used.
                int currentColor = prefs2.getInt("pref_sub_color", 0);

                kotlin.Pair match = null;
                for (kotlin.Pair result : (List<kotlin.Pair>) subtitleColors) {
                    if (((Number) result.getSecond()).intValue() == currentColor) {
                        match = result;
                        break;
                    }
                }
                String colorName;
                // Falls back to the first entry's name when no colour matches or the match has no
                // name, so subtitleColors must hold at least one entry.
                if (match == null || (colorName = (String) match.getFirst()) == null) {
                    colorName = (String) ((kotlin.Pair) subtitleColors.get(0)).getFirst();
                }

                List<String> items = new ArrayList<String>(CollectionUtils2.collectionSizeOrDefault(fontSizes, 10));
                for (kotlin.Pair result : (List<kotlin.Pair>) fontSizes) {
                    String label = (String) result.getFirst();
                    if (((Number) result.getSecond()).floatValue() == currentScale2) {
                        label = "✓ ".concat(label);
                    }
                    items.add(label);
                }

                String[] extraOptions = new String[3];
                // The saved font index goes through MathUtils.clamp with 0 and 5 before indexing
                // fontStyleNames.
                extraOptions[0] = "🔤 Police : " + (String) mainActivity.fontStyleNames.get(MathUtils.clamp(mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getInt("pref_sub_font", 0), 0, 5));
                extraOptions[1] = ToastUtils.concat("🎨 Couleur : ", colorName);
                extraOptions[2] = "⬛ Fond noir derrière le texte : ".concat(mainActivity.isSubtitleBackgroundEnabled() ? "Oui" : "Non");

                // The dialog rows are the four size labels followed by the font, colour and
                // background rows, joined by ListUtils.plus. Clicks go to a SettingsDialogListener
                // holding the size list and code 1.
                mainActivity.showOptionsDialog("Aa", (CharSequence[]) ListUtils.plus(items, CollectionUtils.listOf(extraOptions)).toArray(new String[0]), null, new SettingsDialogListener(fontSizes, mainActivity, (byte) 1));
                mainActivity.refreshPlaybackUi();
                break;
            case 15:
                StreamItem stream3 = mainActivity.currentSeries;
                if (stream3 != null) {
                    // Resumes the current series when one is set; otherwise the click does
                    // nothing.
                    mainActivity.playWithResume(stream3);
                }
                break;
            case 16:
                mainActivity.showLiveSection(null);
                break;
            case 17:
                mainActivity.selectContentType(ContentType.MOVIE);
                break;
            case 18:
                mainActivity.selectContentType(ContentType.SERIES);
                break;
            case 19:
                mainActivity.setScreen(ContentSection.SETTINGS);
                break;
            case 20:
                mainActivity.handleBack();
                break;
            case 21:
                mainActivity.showProfileDialog();
                break;
            case 22:
                mainActivity.applyPlaylistMode("M3U");
                break;
            case 23:
                mainActivity.applyPlaylistMode("XTREAM");
                break;
            case 24:
                mainActivity.applyPlaylistMode("STALKER");
                break;
            case 25:
                // Runs a ConfirmActionStep on Dispatchers.IO within the activity's lifecycle
                // scope.
                Checks.launch(LifecycleScopes.lifecycleScope(mainActivity), Dispatchers.IO, new ConfirmActionStep(activity, mainActivity, null, (byte) 1), 2);
                break;
            case 26:
                mainActivity.showFontSizeDialog();
                break;
            case 27:
                MultiViewController handler = mainActivity.multiView;
                if (handler != null) {
                    int screens;
                    SharedPreferences prefs3 = mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                    // An unset or zero screen count leaves multiview and the current screen
                    // unchanged. For example, 3 gives two tiles, and 4 or more gives four.
                    screens = prefs3.getInt("pref_multiview_screens", 0);
                    if (screens > 0) {
                        // Any setting below four screens uses the two-tile layout
                        int tileCount = 2;
                        if (screens >= 4) {
                            tileCount = 4;
                        }
                        handler.gridSize = tileCount;
                        // The container is shown only for the four-tile grid and hidden for two
                        // tiles.
                        handler.container.setVisibility(tileCount != 4 ? View.GONE : View.VISIBLE);

                        int tileTotal = handler.tileViews.size();
                        // Tiles from gridSize upward are emptied, so shrinking from four tiles to
                        // two clears tiles 2 and 3.
                        for (int i = handler.gridSize; i < tileTotal; i++) {
                            int slotIndex = i;
                            handler.setStream(slotIndex, null);
                        }

                        int selectedIndex = handler.selectedIndex;
                        int gridSize = handler.gridSize;
                        // A selection outside the new grid moves back to tile 0.
                        if (selectedIndex >= gridSize) {
                            handler.selectTile(0);
                        }

                        StreamItem liveStream = mainActivity.currentStream;
                        StreamItem maybeLive = null;
                        // Only a live stream is carried into multiview.
                        if (liveStream != null && liveStream.getType() == ContentType.LIVE) {
                            maybeLive = liveStream;
                        }

                        mainActivity.setScreen(ContentSection.MULTIVIEW);

                        // The live stream fills tile 0 only when that tile is empty, and only
                        // after the switch to the multiview screen.
                        if (maybeLive != null) {
                            StreamItem[] tileItems = handler.items;
                            StreamItem firstTileStream = tileItems.length > 0 ? tileItems[0] : null;
                            if (firstTileStream == null) {
                                handler.setStream(0, maybeLive);
                            }
                        }

                        handler.selectTile(0);
                        handler.requestFocusSelected();
                    }
                }
                break;
            case 28:
                mainActivity.showFontSizeDialog();
                break;
            default:
                // Three video formats each pair a label with a resize mode: fill is 0, fit 1 and
                // zoom 2.
                List videoFormats = CollectionUtils.listOf(new kotlin.Pair[]{new kotlin.Pair(activity.getString(R.string.video_format_fill), 0), new kotlin.Pair(activity.getString(R.string.video_format_fit), 1), new kotlin.Pair(activity.getString(R.string.video_format_zoom), 2)});

                SharedPreferences prefs4 = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                // With no saved mode, 0 (fill) gets the check mark.
                int savedFormat = prefs4.getInt("pref_video_resize_mode", 0);

                List<String> displayItems = new ArrayList<String>(CollectionUtils2.collectionSizeOrDefault(videoFormats, 10));
                for (kotlin.Pair result : (List<kotlin.Pair>) videoFormats) {
                    String label = (String) result.getFirst();
                    if (((Number) result.getSecond()).intValue() == savedFormat) {
                        label = ToastUtils.concat("✓ ", label);
                    }
                    displayItems.add(label);
                }

                String[] array = displayItems.toArray(new String[0]);
                // Clicks go to a SettingsDialogListener holding the activity, the format list and
                // code 7.
                activity.showOptionsDialog(activity.getString(R.string.dialog_video_format_title), (CharSequence[]) array, null, new SettingsDialogListener(activity, videoFormats, (byte) 7));
                break;
        }

    }
}
