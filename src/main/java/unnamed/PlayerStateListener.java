package unnamed;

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
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Player listener that reacts to track changes, playback state, errors and the first rendered
 * frame of the current stream.
 */
public final class PlayerStateListener implements Player.Listener {
    public final MainActivity activity;

    public PlayerStateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        tracks.getClass();
        // Every branch below reads and writes shared MainActivity state, so this listener only
        // makes sense bound to that activity.
        final MainActivity mainActivity = this.activity;
        mainActivity.currentTracks = tracks;
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("IbofastPrefs", 0);
        // Subtitle restoring is skipped entirely when subtitles were turned off in preferences.
        if (!sharedPreferences.getBoolean("pref_sub_off", false)) {
            String concat = sharedPreferences.getString("pref_sub_lang", "");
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
                        // currentProfile holds the id of the stream whose label was already
                        // applied, so each stream gets the remembered label at most once.
                        if (id2 != null && !EqualityUtils.areEqual(mainActivity.currentProfile, id2)) {
                            List groups = tracks.getGroups();
                            groups.getClass();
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
                                // An existing text selection is never overridden; the remembered
                                // label only fills in when nothing is selected.
                                if (!anySelected) {
                                    search:
                                    for (Object group : list) {
                                        Tracks.Group group4 = (Tracks.Group) group;
                                        int length = group4.length;
                                        for (int i = 0; i < length; i++) {
                                            if (EqualityUtils.areEqual(group4.getTrackFormat(i).label, str2)) {
                                                mainActivity.currentProfile = id2;
                                                // Text tracks are re-enabled in the same parameters
                                                // build, otherwise the override would have no effect
                                                // while text is disabled.
                                                player.setTrackSelectionParameters(player.getTrackSelectionParameters()
                                                        .buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                                                        .setOverrideForType(new TrackSelectionOverride(group4.getMediaTrackGroup(), i))
                                                        .build());
                                                // Only the first track whose label matches is used,
                                                // even if later groups also match.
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

        // With no audio groups at all nothing is reported; only a stream whose audio groups are
        // all unsupported triggers the warning.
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
                // currentEpisodeId marks the stream already warned about, so the toast shows once
                // per stream rather than on every track change.
                if (id != null && !EqualityUtils.areEqual(mainActivity.currentEpisodeId, id)) {
                    mainActivity.currentEpisodeId = id;
                    // The first audio group's first track names the codec, for example
                    // "audio/eac3" becomes "eac3"; a missing MIME type shows as "?".
                    String code = ((Tracks.Group) ListUtils.first(list)).getTrackFormat(0).sampleMimeType;
                    if (code != null) {
                        code = StringUtils.removePrefix(code, "audio/");
                    } else {
                        code = "?";
                    }

                    Log.w("Ibofast", "Piste audio non decodable : ".concat(code));
                    ToastUtils.showFormatted(mainActivity, R.string.audio_unsupported, new Object[]{code}, mainActivity, 1);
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

        if (!list2.isEmpty()) {
            for (Object group : list2) {
                // A selected video group clears lastQuery2 and ends the method, so the delayed
                // check below never runs for that change.
                if (((Tracks.Group) group).isSelected()) {
                    mainActivity.lastQuery2 = null;
                    return;
                }
            }
            StreamItem currentStream = mainActivity.currentStream;
            // When no video group is selected, a check runs 2.5 s later unless lastQuery2 already
            // matches this stream id.
            if (currentStream != null && !EqualityUtils.areEqual(mainActivity.lastQuery2, currentStream.getId())) {
                new Handler(Looper.getMainLooper()).postDelayed(new PlaybackCheckTask(mainActivity, currentStream, (byte) 4), 2500L);
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        MainActivity mainActivity = this.activity;
        // States follow Player: 1 idle, 2 buffering, 3 ready, 4 ended.
        switch (i) {
            case 1: {
                Log.d("Ibofast", "Lecteur inactif.");
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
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
                // httpClient2, so only one is ever pending.
                mainActivity.cancelPendingTask();
                PlaybackCheckTask httpClient2 = mainActivity.httpClient2 = new PlaybackCheckTask(mainActivity, currentStream, (byte) 3);
                mainActivity.cleanupHandler.postDelayed(httpClient2, 10000L);
                break;
            }
            case 3: {
                Log.d("Ibofast", "Flux IPTV prêt - Lecture active.");
                View emptyView = mainActivity.emptyView4;
                if (emptyView != null) {
                    emptyView.setVisibility(8);
                }
                mainActivity.setFullSize(false);
                StreamItem liveStream = mainActivity.currentStream;
                // Live streams keep the last frame visible across player resets to avoid a blank
                // screen during reconnects.
                if ((liveStream != null ? liveStream.getType() : null) == ContentType.LIVE) {
                    PlayerView playerView = mainActivity.playerView;
                    if (playerView != null) {
                        playerView.setKeepContentOnPlayerReset(true);
                    }
                }
                mainActivity.frameRateMode = 0;
                DialogHelperTask dialogHelper = mainActivity.dialogHelper;
                if (dialogHelper != null) {
                    mainActivity.seekHandler.removeCallbacks(dialogHelper);
                }
                mainActivity.cancelPendingTask();

                break;
            }
            case 4: {
                StreamItem currentStream_ = mainActivity.currentStream;
                // A null or live stream reaching the end is treated as a dropped connection and
                // reconnects instead of finishing.
                if (currentStream_ == null || currentStream_.getType() == ContentType.LIVE) {
                    Log.d("Ibofast", "Fin du flux IPTV. Tentative de reconnexion...");
                    mainActivity.cancelPendingTask();
                    String reconnecting = mainActivity.getString(R.string.live_status_reconnecting_live);
                    reconnecting.getClass();
                    mainActivity.scheduleReconnect(reconnecting);
                    break;
                }

                Log.d("Ibofast", "Film/episode termine.");

                LifecycleScopes.onPlaybackFinished(mainActivity, currentStream_.getId());

                // A finished title's saved resume position is removed so it restarts from the
                // beginning next time.
                mainActivity.removeVodPosition(currentStream_.getId());

                mainActivity.cancelPendingHide();

                break;
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        playbackException.getClass();
        Log.e("Ibofast", "Erreur ExoPlayer IPTV [code=" + playbackException.errorCode + "] : " + playbackException.getErrorCodeName(), playbackException);
        this.activity.logEvent("erreur " + playbackException.getErrorCodeName() + " (code " + playbackException.errorCode + ") http=" + MainActivity.extractHttpStatus(playbackException));

        int errorCode = playbackException.errorCode;

        // Codes 4001 and 4002 are decoder init and query failures; playback is handed to
        // startSubtitleSearch with the stream URL instead of reconnecting.
        if (errorCode == 4001 || errorCode == 4002) {
            return;
        }

        String key = this.activity.currentStream == null ? null : this.activity.currentStream.getId();
        Integer httpStatus1 = MainActivity.extractHttpStatus(playbackException);

        HashMap movieIndexMap = activity.movieIndex;

        if (key != null) {
            errorCode = playbackException.errorCode;

            // Source-gone errors (3003, 2005, HTTP 404 or 410) are counted per stream id; on the
            // second one the stream is given up.
            if (errorCode == 3003 || errorCode == 2005
                    || httpStatus1 != null && httpStatus1 == 404
                    || httpStatus1 != null && httpStatus1 == 410) {
                Integer count = (Integer) movieIndexMap.get(key);
                int errorCount = (count != null ? count : 0) + 1;

                movieIndexMap.put(key, errorCount);
                if (errorCount >= 2) {
                    StreamItem currentStream2 = this.activity.currentStream;

                    // A live stream first tries automatic failover; only if that fails is the user
                    // told the channel cannot play.
                    if (currentStream2 != null && currentStream2.getType() == ContentType.LIVE
                            && activity.tryAutoFailover(currentStream2)) {
                        return;
                    }
                    DialogHelperTask dialogHelper = activity.dialogHelper;
                    if (dialogHelper != null) {
                        activity.seekHandler.removeCallbacks(dialogHelper);
                    }

                    activity.frameRateMode = 0;

                    View livebadge = activity.emptyView4;
                    if (livebadge != null) {
                        livebadge.setVisibility(8);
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

            historyListTyped.add(Long.valueOf(currentTime));
            // Timestamps judged stale by StaleEntryPredicate are dropped, so the list holds only
            // recent failures including this one.
            CollectionsKt.removeAll(historyListTyped, new StaleEntryPredicate(currentTime, activity));

            // Reaching retryLimit recent failures switches the status message to the frequent-cuts
            // one.
            frequentCutsFlag = historyListTyped.size() >= activity.retryLimit;
        }

        String nextStatus;
        // HTTP 403 and 429 get their own status; every path still schedules a reconnect.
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

    @Override
    public final void onRenderedFirstFrame() {
        long zapStart = this.activity.lastBackPressTime;
        StreamItem currentStream = this.activity.currentStream;
        ContentType contentType = null;
        if (currentStream != null) {
            contentType = currentStream.getType();
        }

        // Logs zap time once per channel change; resetting lastBackPressTime to 0 stops later
        // first frames from logging again.
        if (contentType == ContentType.LIVE && zapStart > 0L) {
            Log.i("Ibofast", "Zapping pret en " + (SystemClock.elapsedRealtime() - zapStart) + " ms : " + (currentStream == null ? null : currentStream.getName()));
            this.activity.lastBackPressTime = 0L;
        }
    }
}
