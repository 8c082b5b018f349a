/*
 * Handles player events for MainActivity and keeps its per-stream state in the activity's own
 * fields. On a track change it reapplies a remembered subtitle label, warns once about undecodable
 * audio and may schedule a no-picture check. On a state change it updates the status box, manages
 * the single pending diagnostic task, shows the skip-intro button, reconnects live streams and
 * offers the next episode. Errors are counted per stream id: a stream may be failed over,
 * abandoned or reconnected, each with its own status text. The first rendered frame logs how long
 * the channel change took.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.ui.PlayerView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.EpisodeItem;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

public final class PlayerStateListener implements Player.Listener {
    public final MainActivity activity;

    public PlayerStateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Runs three separate passes over tracks.getGroups(), filtered by type: text, then audio, then
     * video. The video pass can return early, so it must stay last or the two passes before it
     * would be skipped.
     */
    @Override
    public final void onTracksChanged(Tracks tracks) {
        // Dereferencing tracks makes a null argument throw NullPointerException before any
        // activity field is written.
        tracks.getClass();
        final MainActivity mainActivity = this.activity;
        // Stored before any branch so the activity's copy matches the player even when every pass
        // below does nothing.
        mainActivity.currentTracks = tracks;
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
        // When pref_sub_off is true, the whole subtitle pass is skipped.
        if (!sharedPreferences.getBoolean("pref_sub_off", false)) {
            String concat = sharedPreferences.getString("pref_sub_lang", "");
            // A null preference becomes "" so the length checks below never dereference null.
            String stringSafe = concat == null ? "" : concat;
            String string = sharedPreferences.getString("pref_sub_label", "");
            String str2 = string == null ? "" : string;

            // A remembered subtitle label is only applied when no subtitle language is preferred
            if (stringSafe.length() <= 0 && str2.length() != 0) {
                Player player = mainActivity.player;
                if (player != null) {
                    StreamItem currentStream = mainActivity.currentStream;
                    if (currentStream != null) {
                        String id2 = currentStream.getId();
                        // subtitleLabelStreamId holds the id of the stream whose label was already
                        // applied, so each stream gets the remembered label at most once.
                        if (id2 != null && !EqualityUtils.areEqual(mainActivity.subtitleLabelStreamId, id2)) {
                            List groups = tracks.getGroups();
                            groups.getClass();
                            // Holds only the TEXT groups, kept in the order the player reports
                            // them.
                            ArrayList list = new ArrayList<>();
                            for (int i = 0, size = groups.size(); i < size; i++) {
                                Object group = groups.get(i);
                                if (((Tracks.Group) group).getType() == C.TRACK_TYPE_TEXT) {
                                    list.add(group);
                                }
                            }
                            if (!list.isEmpty()) {
                                boolean anySelected = false;
                                for (Object group : list) {
                                    if (((Tracks.Group) group).isSelected()) {
                                        anySelected = true;
                                        break;
                                    }
                                }
                                // The label is applied only when no text group is selected yet, so
                                // a subtitle that is already showing is never replaced.
                                if (!anySelected) {
                                    // The search scans groups in order and tracks within each
                                    // group, and the labelled break leaves both loops at the first
                                    // track whose label equals the stored one. For example, with
                                    // text groups [A, B] and the label matching track 0 of B,
                                    // group B's track 0 is selected.
                                    search:
                                    for (Object group : list) {
                                        Tracks.Group group4 = (Tracks.Group) group;
                                        int length = group4.length;
                                        for (int i = 0; i < length; i++) {
                                            if (EqualityUtils.areEqual(group4.getTrackFormat(i).label, str2)) {
                                                // The marker is set before the selection change, so
                                                // the track change that this change causes does not
                                                // reapply the label.
                                                mainActivity.subtitleLabelStreamId = id2;
                                                // Builds on the current parameters, enables the text
                                                // type again and pins selection to track i of this
                                                // group's media track group.
                                                player.setTrackSelectionParameters(player.getTrackSelectionParameters()
                                                        .buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                                                        .setOverrideForType(new TrackSelectionOverride(group4.getMediaTrackGroup(), i))
                                                        .build());
                                                break search;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        List groups = tracks.getGroups();
        groups.getClass();
        ArrayList list = new ArrayList<>();
        for (int i = 0, size = groups.size(); i < size; i++) {
            Object group = groups.get(i);
            if (((Tracks.Group) group).getType() == C.TRACK_TYPE_AUDIO) {
                list.add(group);
            }
        }

        // The warning needs at least one audio group, and every audio group must be unsupported; a
        // stream with no audio groups triggers nothing.
        if (!list.isEmpty()) {
            boolean anyMatch2 = false;
            for (Object obj4 : list) {
                if (((Tracks.Group) obj4).isSupported()) {
                    anyMatch2 = true;
                    break;
                }
            }
            if (!anyMatch2) {
                StreamItem currentStream = mainActivity.currentStream;
                String id;
                if (currentStream != null) {
                    id = currentStream.getId();
                } else {
                    id = null;
                }
                // unsupportedAudioStreamId marks the stream already warned about, so the toast shows once
                // per stream rather than on every track change.
                if (id != null && !EqualityUtils.areEqual(mainActivity.unsupportedAudioStreamId, id)) {
                    mainActivity.unsupportedAudioStreamId = id;
                    // The reported codec comes from the first track of the first audio group; a
                    // null sampleMimeType is shown as "?".
                    String code = ((Tracks.Group) ListUtils.first(list)).getTrackFormat(0).sampleMimeType;
                    if (code != null) {
                        code = StringUtils.removePrefix(code, "audio/");
                    } else {
                        code = "?";
                    }

                    Log.w("Ibofast", "Piste audio non decodable : ".concat(code));
                    // The codec text is passed as the format argument of the audio_unsupported
                    // string and shown as a long toast.
                    ToastUtils.showFormatted(mainActivity, R.string.audio_unsupported, new Object[]{code}, mainActivity, Toast.LENGTH_LONG);
                }
            }
        }

        List groups2 = tracks.getGroups();
        groups2.getClass();
        ArrayList list2 = new ArrayList<>();
        for (int i = 0, size = groups2.size(); i < size; i++) {
            Object group = groups2.get(i);
            if (((Tracks.Group) group).getType() == C.TRACK_TYPE_VIDEO) {
                list2.add(group);
            }
        }

        // Without any video group, such as an audio-only stream, the no-picture marker is neither
        // cleared nor checked.
        if (!list2.isEmpty()) {
            for (Object group : list2) {
                // A selected video group clears noPictureStreamId and ends the method, so the delayed
                // check below never runs for that change.
                if (((Tracks.Group) group).isSelected()) {
                    mainActivity.noPictureStreamId = null;
                    return;
                }
            }
            StreamItem currentStream = mainActivity.currentStream;
            // When no video group is selected, a check runs 2.5 s later unless noPictureStreamId already
            // matches this stream id.
            if (currentStream != null && !EqualityUtils.areEqual(mainActivity.noPictureStreamId, currentStream.getId())) {
                // A new main-looper Handler is used, and unlike the buffering check this task is
                // kept in no activity field.
                new Handler(Looper.getMainLooper()).postDelayed(new PlaybackCheckTask(mainActivity, currentStream, (byte) 4), 2500L);
            }
        }
    }

    /**
     * i is the player playback state: 1 idle, 2 buffering, 3 ready, 4 ended; any other value does
     * nothing.
     */
    @Override
    public final void onPlaybackStateChanged(int i) {
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 1: {
                Log.d("Ibofast", "Lecteur inactif.");
                // Going idle cancels the pending diagnostic, so a check from an earlier buffering
                // phase cannot fire later.
                mainActivity.cancelPendingTask();
                break;
            }
            case 2: {
                Log.d("Ibofast", "Chargement/Gel du flux IPTV...");
                String v93 = mainActivity.getString(R.string.live_status_optimizing);
                v93.getClass();
                mainActivity.updateLiveStatus(v93);
                StreamItem currentStream = mainActivity.currentStream;
                // The previous pending check is cancelled before the new 10 s check is stored in
                // trackDiagnostic, so only one is ever pending.
                mainActivity.cancelPendingTask();
                // currentStream may be null here; the task is still created and posted with
                // whatever value it holds.
                PlaybackCheckTask trackDiagnostic = mainActivity.trackDiagnostic = new PlaybackCheckTask(mainActivity, currentStream, (byte) 3);
                mainActivity.cleanupHandler.postDelayed(trackDiagnostic, 10000L);
                break;
            }
            case 3: {
                Log.d("Ibofast", "Flux IPTV prêt - Lecture active.");
                View emptyView = mainActivity.statusBox;
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                // Ready state hides the status box, and for live content keeps the last frame
                // visible across player resets.
                mainActivity.setFullSize(false);
                StreamItem liveStream = mainActivity.currentStream;
                if ((liveStream != null ? liveStream.getType() : null) == ContentType.LIVE) {
                    PlayerView playerView = mainActivity.playerView;
                    if (playerView != null) {
                        playerView.setKeepContentOnPlayerReset(true);
                    }
                }
                // A successful start resets the reconnect counter, so the next outage starts
                // counting from zero.
                mainActivity.reconnectCount = 0;
                DialogHelperTask pendingReconnect = mainActivity.pendingReconnect;
                if (pendingReconnect != null) {
                    // A reconnect that was still scheduled is removed from seekHandler, so it
                    // cannot restart a stream that now plays.
                    mainActivity.seekHandler.removeCallbacks(pendingReconnect);
                }
                // Also drops the 10 s buffering diagnostic, because buffering has ended.
                mainActivity.cancelPendingTask();

                StreamItem currentStream = mainActivity.currentStream;
                // The skip-intro button appears only for non-catchup episodes within the first 150
                // s, and once per stream id via skipIntroStreamId.
                if (currentStream != null && currentStream.isEpisode() && !currentStream.isCatchup()
                        && !EqualityUtils.areEqual(mainActivity.skipIntroStreamId, currentStream.getId())) {
                    Player player = mainActivity.player;
                    if (player != null && player.getCurrentPosition() <= 150000L) {
                        View panel = mainActivity.playerOverlayFrame;
                        // The button is placed only when the overlay is a FrameLayout; otherwise
                        // no marker is set and a later ready state can try again.
                        FrameLayout frameLayout2 = panel instanceof FrameLayout ? (FrameLayout) panel : null;
                        if (frameLayout2 != null) {
                            // Set before the view is built, so repeated ready states for the same
                            // stream show the button at most once.
                            mainActivity.skipIntroStreamId = currentStream.getId();
                            mainActivity.clearHintView();

                            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                            StreamItem currentStream_ = mainActivity.currentSeries;
                            String key = null;
                            if (currentStream_ != null) {
                                String id = currentStream_.getId();
                                if (id != null) {
                                    // The intro end is stored per currentSeries id, not per
                                    // currentStream id; with no id there is no key and nothing is
                                    // stored.
                                    key = "pref_intro_end_ms_".concat(id);
                                }
                            }

                            // A missing key or stored value reads as 0. For example, a stored
                            // 300000 at position 60000 is kept, since 300000 > 65000. A stored 0
                            // at position 10000 fails that test (0 <= 15000), so the target
                            // becomes 95000.
                            long introEnd = 0L;
                            if (key != null) {
                                introEnd = sharedPreferences.getLong(key, 0L);
                            }

                            // Without a stored intro end ahead of the position, skip 85 s forward
                            if (introEnd <= player.getCurrentPosition() + 5000L) {
                                introEnd = player.getCurrentPosition() + 85000L;
                            }

                            // Density turns dp into pixels; at density 2.0 the padding is 44 by 24
                            // px and the margin is 48 px.
                            float v105 = mainActivity.getResources().getDisplayMetrics().density;
                            TextView dummyTextView = new TextView(mainActivity);
                            dummyTextView.setText(mainActivity.getString(R.string.skip_intro));
                            dummyTextView.setTextColor(-1);
                            dummyTextView.setTextSize(15.0f);
                            int i11 = (int) (22.0f * v105);
                            int i12 = (int) (12.0f * v105);
                            dummyTextView.setPadding(i11, i12, i11, i12);

                            dummyTextView.setBackgroundResource(R.drawable.dialog_list_selector);
                            dummyTextView.setFocusable(true);
                            dummyTextView.setClickable(true);
                            ViewGroup.MarginLayoutParams btnLp = new FrameLayout.LayoutParams(-2, -2, 8388693);
                            int iF2 = (int) (24.0f * v105);
                            btnLp.setMargins(0, 0, iF2, iF2);
                            dummyTextView.setLayoutParams(btnLp);

                            // The listener receives the computed target along with the key and
                            // preferences, so the click can act on the series-level intro end.
                            dummyTextView.setOnClickListener(new ResumeSeekClickListener(mainActivity, introEnd, key, sharedPreferences));
                            frameLayout2.addView(dummyTextView);
                            dummyTextView.bringToFront();

                            // The button is kept on the activity so that other code can find it.
                            mainActivity.skipIntroButton = dummyTextView;
                            // Focus is requested in a posted task, so it runs after addView rather
                            // than on a view that is not yet attached.
                            dummyTextView.post(new RequestFocusTask(dummyTextView, (byte) 1));
                            mainActivity.backupHandler.postDelayed(new DeferredAction(mainActivity, (byte) 25), 12000L);
                        }
                    }
                }
                break;
            }
            case 4: {
                StreamItem currentStream_ = mainActivity.currentStream;
                // A null stream is handled like a live one: a live stream that ends is treated as
                // a dropped connection and reconnected, not finished.
                if (currentStream_ == null || currentStream_.getType() == ContentType.LIVE) {
                    Log.d("Ibofast", "Fin du flux IPTV. Tentative de reconnexion...");
                    mainActivity.cancelPendingTask();
                    String reconnecting = mainActivity.getString(R.string.live_status_reconnecting_live);
                    reconnecting.getClass();
                    mainActivity.scheduleReconnect(reconnecting);
                    break;
                }

                Log.d("Ibofast", "Film/episode termine.");

                // A finished film or episode is reported and its saved VOD position is removed, so
                // it will not resume from the end.
                LifecycleScopes.onPlaybackFinished(mainActivity, currentStream_.getId());

                mainActivity.removeVodPosition(currentStream_.getId());

                mainActivity.cancelPendingHide();

                // The next-episode prompt is offered only for non-catchup episodes, only when an
                // item exists at currentEpisodeIndex + 1 and only when the overlay is a
                // FrameLayout; otherwise the case ends silently.
                if (currentStream_.isEpisode() && !currentStream_.isCatchup()) {
                    int nextIndex = mainActivity.currentEpisodeIndex + 1;

                    EpisodeItem nextEpisode = ListUtils.getOrNull(nextIndex, mainActivity.episodes);
                    if (nextEpisode == null) {
                        break;
                    }

                    View panel = mainActivity.playerOverlayFrame;
                    FrameLayout frameLayout = panel instanceof FrameLayout ? (FrameLayout) panel : null;
                    if (frameLayout == null) {
                        break;
                    }

                    // Any earlier overlay is removed before the new box is added, so two prompts
                    // never stack.
                    mainActivity.removeOverlayView();

                    float v95 = mainActivity.getResources().getDisplayMetrics().density;

                    String name = nextEpisode.getTitle();
                    // A blank title falls back to the episode number; for example, episode 4 shows
                    // "Épisode 4".
                    String title2 = StringUtils.isBlank(name) ? "Épisode " + nextEpisode.getEpisodeNum() : name;

                    LinearLayout linearLayout2 = new LinearLayout(mainActivity);

                    // 1 is LinearLayout.VERTICAL, which stacks the text above the button row; the
                    // row below uses 0, horizontal.
                    linearLayout2.setOrientation(1);

                    linearLayout2.setBackgroundResource(R.drawable.bg_dialog);
                    int iI = (int) (22.0f * v95);
                    linearLayout2.setPadding(iI, iI, iI, iI);

                    ViewGroup.MarginLayoutParams lp2 = new FrameLayout.LayoutParams(-2, -2, 8388693);

                    int iF = (int) (24.0f * v95);
                    lp2.setMargins(0, 0, iF, iF);

                    linearLayout2.setLayoutParams(lp2);
                    TextView textView3 = new TextView(mainActivity);
                    textView3.setTextColor(-1);
                    textView3.setTextSize(15.0f);
                    // Left empty here; the countdown task fills in this text.
                    linearLayout2.addView(textView3);

                    LinearLayout linearLayout3 = new LinearLayout(mainActivity);
                    linearLayout3.setOrientation(0);
                    linearLayout3.setPadding(0, (int) (12.0f * v95), 0, 0);

                    String string3 = mainActivity.getString(R.string.next_episode_play_now);
                    string3.getClass();

                    // The "play now" item carries nextIndex, so the episode it starts is fixed
                    // when the prompt is built.
                    TextView createDialogItem = MainActivity.createDialogItem(mainActivity, v95, string3, new ConnectionGate(mainActivity, nextIndex, (byte) 0));
                    String string4 = mainActivity.getString(R.string.next_episode_cancel);
                    string4.getClass();

                    TextView textView2 = MainActivity.createDialogItem(mainActivity, v95, string4, new MainActivityAction(mainActivity, (byte) 1));

                    linearLayout3.addView(createDialogItem);

                    linearLayout3.addView(textView2);
                    linearLayout2.addView(linearLayout3);

                    frameLayout.addView(linearLayout2);
                    linearLayout2.bringToFront();

                    mainActivity.nextEpisodeBox = linearLayout2;
                    // Focus goes to "play now" by default, so pressing select right away starts
                    // the next episode.
                    createDialogItem.post(new RequestFocusTask(createDialogItem, (byte) 0));

                    // Countdown in seconds before the next episode starts
                    Ref.IntRef cd = new Ref.IntRef();

                    // The IntRef gives the runnable a mutable counter that it shares by reference.
                    cd.element = 10;
                    mainActivity.nextEpisodeCountdown = new CountdownRunnable(cd, mainActivity, nextIndex, textView3, title2);
                    // Calling run directly makes the first tick happen at once on this callback,
                    // not after a delay.
                    mainActivity.nextEpisodeCountdown.run();
                }

                break;
            }
        }
    }

    /**
     * Logs the error, then resolves it in one of four ways, in this order: a decoder path, a
     * per-stream failure count that may fail over or give up, a recent-cut history, and finally a
     * reconnect with a status chosen from the HTTP status.
     */
    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        playbackException.getClass();
        Log.e("Ibofast", "Erreur ExoPlayer IPTV [code=" + playbackException.errorCode + "] : " + playbackException.getErrorCodeName(), playbackException);
        // The event log line records the error name, the numeric code and the HTTP status taken
        // from the exception, which may be null.
        this.activity.logEvent("erreur " + playbackException.getErrorCodeName() + " (code " + playbackException.errorCode + ") http=" + MainActivity.extractHttpStatus(playbackException));

        int errorCode = playbackException.errorCode;

        // These two codes skip all counting and reconnecting: with a stream, a toast is shown and
        // startSubtitleSearch gets the stream URL; with no stream, the method just returns.
        if (errorCode == 4001 || errorCode == 4002) {
            StreamItem currentStream = this.activity.currentStream;

            if (currentStream != null) {
                Toast.makeText(activity, activity.getString(R.string.player_4k_detected), Toast.LENGTH_LONG).show();
                activity.startSubtitleSearch(currentStream.getStreamUrl(), null);
            }
            return;
        }

        String key = this.activity.currentStream == null ? null : this.activity.currentStream.getId();
        Integer httpStatus1 = MainActivity.extractHttpStatus(playbackException);

        HashMap movieIndexMap = activity.streamFailures;

        // Without a stream id, both the failure count and the cut history are skipped, and the
        // method falls through to a plain reconnect.
        if (key != null) {
            errorCode = playbackException.errorCode;

            // Only these codes and HTTP 404 or 410 add to streamFailures for this id, and the
            // counts persist across errors.
            if (errorCode == 3003 || errorCode == 2005
                    || httpStatus1 != null && httpStatus1 == 404
                    || httpStatus1 != null && httpStatus1 == 410) {
                Integer count = (Integer) movieIndexMap.get(key);
                int errorCount = (count != null ? count : 0) + 1;

                movieIndexMap.put(key, errorCount);
                // First such error: count 1, so the error falls through to reconnect. Second:
                // count 2, so the method tries failover or gives up.
                if (errorCount >= 2) {
                    StreamItem currentStream2 = this.activity.currentStream;

                    // Failover is tried only for live streams; a true result means the activity
                    // has taken over and nothing else runs.
                    if (currentStream2 != null && currentStream2.getType() == ContentType.LIVE
                            && activity.tryAutoFailover(currentStream2)) {
                        return;
                    }
                    // Giving up cancels any scheduled reconnect, resets the counter, hides the
                    // status box and shows a toast without reconnecting.
                    DialogHelperTask pendingReconnect = activity.pendingReconnect;
                    if (pendingReconnect != null) {
                        activity.seekHandler.removeCallbacks(pendingReconnect);
                    }

                    activity.reconnectCount = 0;

                    View livebadge = activity.statusBox;
                    if (livebadge != null) {
                        livebadge.setVisibility(View.GONE);
                    }
                    Toast.makeText(activity, "Cette chaîne ne peut pas être lue (format non pris en charge ou supprimée chez le fournisseur).", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        boolean frequentCutsFlag = false;
        if (key != null) {
            long currentTime = System.currentTimeMillis();

            LinkedHashMap historyMap = activity.historyMap;
            Object historyList = historyMap.get(key);
            if (historyList == null) {
                historyList = new ArrayList<>();
                historyMap.put(key, historyList);
            }

            List historyListTyped = (List) historyList;

            // The current time is appended first, then StaleEntryPredicate prunes the list, so the
            // remaining size counts this error along with the recent ones that were kept.
            historyListTyped.add(Long.valueOf(currentTime));
            CollectionsKt.removeAll(historyListTyped, new StaleEntryPredicate(currentTime, activity));

            // For example, if retryLimit were 3, two kept entries plus this one would mark the
            // stream as frequently cut.
            frequentCutsFlag = historyListTyped.size() >= activity.retryLimit;
        }

        String nextStatus;
        // True when the status is neither 403 nor 429, null included; those two statuses always
        // get the playlist-in-use message, whatever the cut history. Every branch ends in
        // scheduleReconnect and differs only in the status text.
        if ((httpStatus1 == null || httpStatus1 != 403) && (httpStatus1 == null || httpStatus1 != 429)) {
            if (frequentCutsFlag) {
                Log.w("Ibofast", "Coupures repetees sur la chaine " + key + " - probable playlist utilisee ailleurs.");
                nextStatus = activity.getString(R.string.live_status_frequent_cuts);
                nextStatus.getClass();
                activity.scheduleReconnect(nextStatus);
            } else {
                nextStatus = activity.getString(R.string.live_status_reconnecting_auto);
                nextStatus.getClass();
                activity.scheduleReconnect(nextStatus);
            }
        } else {
            Log.w("Ibofast", "Connexion refusee par le serveur (HTTP " + httpStatus1 + ") - probable playlist utilisee ailleurs.");
            nextStatus = activity.getString(R.string.live_status_playlist_in_use);
            nextStatus.getClass();
            activity.scheduleReconnect(nextStatus);
        }
    }

    /**
     * channelChangeStart acts as a one-shot timestamp: a positive value means a channel change is
     * still waiting for its first frame.
     */
    @Override
    public final void onRenderedFirstFrame() {
        long zapStart = this.activity.channelChangeStart;
        StreamItem currentStream = this.activity.currentStream;
        ContentType contentType = null;
        if (currentStream != null) {
            contentType = currentStream.getType();
        }

        // Logs zap time once per channel change; resetting channelChangeStart to 0 stops later
        // first frames from logging again.
        if (contentType == ContentType.LIVE && zapStart > 0L) {
            // For example, with channelChangeStart at 1000 and elapsedRealtime at 1850, the log
            // reads 850 ms.
            Log.i("Ibofast", "Zapping pret en " + (SystemClock.elapsedRealtime() - zapStart) + " ms : " + (currentStream == null ? null : currentStream.getName()));
            this.activity.channelChangeStart = 0L;
        }
    }
}
