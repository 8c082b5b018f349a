/*
 * A task run against the main activity, where the action byte picks one of five jobs for a given
 * stream. Action 0 finds the stream's position in the visible list, plays it and updates the live
 * preview. Action 1 plays it only when it is still wanted and the live stream list has focus, then
 * schedules an idle check. Action 2 just selects it. Action 3 logs a track diagnostic while that
 * same stream is still buffering. Any other action reports a stream that plays sound without a
 * picture. Every job reads activity fields when run() executes, so it acts on the state at that
 * moment.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.ColorInfo;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import com.example.ibofast.MainActivity;
import com.google.common.collect.ImmutableList;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;

public final class PlaybackCheckTask implements Runnable {
    /**
     * Chooses the job in run(): values 0 to 3 have their own branch, and every other value takes
     * the default branch.
     */
    public final byte action;
    public final MainActivity activity;
    public final StreamItem item;

    public PlaybackCheckTask(MainActivity activity, StreamItem item, byte action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        byte action = this.action;
        // Stays -1 when no visible stream matches the item's id, so currentIndex is set to -1 in
        // that case.
        int index = -1;
        ContentSection liveSection = ContentSection.LIVE;
        StreamItem streamItem = this.item;
        MainActivity activity = this.activity;
        switch (action) {
            case 0: {
                // Positions are found by comparing ids with Checks.areEqual, not object
                // references; the break keeps the first match.
                ArrayList streams = activity.visibleStreams;
                int size = streams.size();
                for (int i = 0; i < size; i++) {
                    if (Checks.areEqual(((StreamItem) streams.get(i)).getId(), streamItem.getId())) {
                        index = i;
                        break;
                    }
                }
                activity.currentIndex = index;
                activity.selectStream(streamItem, activity.playerView, 0L);
                activity.updateLivePreview(streamItem);
                return;
            }
            case 1: {
                // Cleared first, so the pending preview is dropped even when the checks below
                // return early.
                activity.pendingPreview = null;
                StreamItem current = activity.currentStream;
                // For the stream already current, nothing happens unless the player exists and is
                // idle. A different stream skips this check and goes straight to the screen
                // checks. With no current stream, its id counts as null.
                if (Checks.areEqual(current != null ? current.getId() : null, streamItem.getId())) {
                    // The current stream is only reselected once its player is idle (state 1).
                    Player player = activity.player;
                    if (player == null || player.getPlaybackState() != 1) {
                        return;
                    }
                }
                // Selection happens only on the live screen, with the live panel visible and focus
                // somewhere inside the stream list; if any of these fails, playback is left
                // unchanged.
                if (activity.currentScreen == liveSection) {
                    View view = activity.livePanel;
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        View view2 = activity.streamList;
                        // findFocus returns null when neither the list nor any of its descendants
                        // holds focus.
                        if ((view2 != null ? view2.findFocus() : null) != null) {
                            ArrayList streams = activity.visibleStreams;
                            int size = streams.size();
                            for (int i = 0; i < size; i++) {
                                if (Checks.areEqual(((StreamItem) streams.get(i)).getId(), streamItem.getId())) {
                                    index = i;
                                    break;
                                }
                            }
                            activity.currentIndex = index;
                            activity.selectStream(streamItem, activity.playerView, 0L);
                            // Unlike action 0, this path schedules an idle check instead of
                            // updating the live preview.
                            activity.scheduleIdleCheck();
                            return;
                        }
                    }
                }
                return;
            }
            // Selects the stream without updating currentIndex or the preview.
            case 2:
                activity.selectStream(streamItem, activity.playerView, 0L);
                return;
            case 3: {
                // Still buffering (state 2) on the same stream: log a diagnostic of its tracks.
                Player player = activity.player;
                boolean isBuffering = player != null && player.getPlaybackState() == 2;
                StreamItem current = activity.currentStream;
                // This branch accepts a null item, whose id then counts as null.
                boolean sameStream = Checks.areEqual(current != null ? current.getId() : null,
                        streamItem != null ? streamItem.getId() : null);
                if (isBuffering && sameStream) {
                    Tracks tracks = activity.currentTracks;
                    ArrayList lines = new ArrayList();
                    ExoPlayer exoPlayer = activity.player;
                    PlaybackException error;
                    // A player error, when there is one, becomes the first line of the report.
                    if (exoPlayer != null) {
                        error = exoPlayer.getPlayerError();
                    } else {
                        error = null;
                    }
                    if (error != null) {
                        lines.add("Erreur : " + error.getErrorCodeName());
                    }
                    String report;
                    // With no tracks known yet, the report is the optional error line plus one
                    // notice.
                    if (tracks == null) {
                        lines.add("Aucune piste detectee pour le moment.");
                        report = ListUtils.joinToString(lines, "\n", null, null, 62);
                    } else {
                        // Track type 2 is video.
                        ImmutableList<Tracks.Group> groups = tracks.getGroups();
                        ArrayList videoGroups = new ArrayList();
                        int groupCount = groups.size();
                        for (int i = 0; i < groupCount; i++) {
                            Object group = groups.get(i);
                            if (((Tracks.Group) group).getType() == 2) {
                                videoGroups.add(group);
                            }
                        }
                        // The notice is added, but the loop below still runs; with no video groups
                        // it adds nothing more.
                        if (videoGroups.isEmpty()) {
                            lines.add("Aucune piste video annoncee par le flux.");
                        }
                        int videoCount = videoGroups.size();
                        for (int i = 0; i < videoCount; i++) {
                            Tracks.Group group = (Tracks.Group) videoGroups.get(i);
                            int length = group.length;
                            // One line is written for every track in every video group, selected
                            // or not, so the log also lists tracks the player did not pick.
                            for (int track = 0; track < length; track++) {
                                Format format = group.getTrackFormat(track);
                                String support = MainActivity.describeDecoderError(group.getTrackSupport(track));
                                String selection;
                                if (group.isTrackSelected(track)) {
                                    selection = "SELECTIONNEE";
                                } else {
                                    selection = "non retenue";
                                }

                                // Colour transfer codes: 6 = PQ, 7 = HLG, 3 = SDR.
                                String transfer;
                                ColorInfo colorInfo = format.colorInfo;
                                Integer colorTransfer = colorInfo != null ? (colorInfo.colorTransfer) : null;
                                // Only a missing ColorInfo prints "?". A transfer value other than
                                // 3, 6 or 7 prints as autre(n); for example, 1 gives autre(1).
                                if (colorTransfer != null && colorTransfer.intValue() == 6) {
                                    transfer = "HDR10/PQ";
                                } else if (colorTransfer != null && colorTransfer.intValue() == 7) {
                                    transfer = "HLG";
                                } else if (colorTransfer != null && colorTransfer.intValue() == 3) {
                                    transfer = "SDR";
                                } else if (colorTransfer == null) {
                                    transfer = "?";
                                } else {
                                    StringBuilder out = new StringBuilder("autre(");
                                    ColorInfo info2 = format.colorInfo;
                                    out.append(info2 != null ? Integer.valueOf(info2.colorTransfer) : null);
                                    out.append(')');
                                    transfer = out.toString();
                                }

                                // Example line: "Video : 3840x2160 video/hevc 50.0fps [HDR10/PQ] —
                                // <support> — SELECTIONNEE". Values the format leaves unset print
                                // as Format.NO_VALUE, which is -1.
                                StringBuilder builder = new StringBuilder("Video : ");
                                builder.append(format.width);
                                builder.append('x');
                                builder.append(format.height);
                                builder.append(' ');
                                String mimeType = format.sampleMimeType;
                                if (mimeType == null) mimeType = "?";
                                builder.append(mimeType);
                                builder.append(' ');
                                builder.append(format.frameRate);
                                builder.append("fps [");
                                builder.append(transfer);
                                builder.append("] — ");
                                builder.append(support);
                                builder.append(" — ");
                                builder.append(selection);
                                lines.add(builder.toString());
                            }
                        }

                        // Track type 1 is audio.
                        ImmutableList<Tracks.Group> groups2 = tracks.getGroups();
                        ArrayList audioGroups = new ArrayList();
                        int groupCount2 = groups2.size();
                        for (int i = 0; i < groupCount2; i++) {
                            Object group = groups2.get(i);
                            if (((Tracks.Group) group).getType() == 1) {
                                audioGroups.add(group);
                            }
                        }
                        int audioCount = audioGroups.size();
                        for (int i = 0; i < audioCount; i++) {
                            Tracks.Group group = (Tracks.Group) audioGroups.get(i);
                            int length = group.length;
                            for (int track = 0; track < length; track++) {
                                Format format = group.getTrackFormat(track);
                                String support = MainActivity.describeDecoderError(group.getTrackSupport(track));
                                String selection;
                                if (group.isTrackSelected(track)) selection = "SELECTIONNEE";
                                else selection = "non retenue";

                                // Example line: "Audio : audio/mp4a-latm 2ch 48000Hz — <support> —
                                // non retenue".
                                StringBuilder builder = new StringBuilder("Audio : ");
                                String mimeType = format.sampleMimeType;
                                if (mimeType == null) mimeType = "?";
                                builder.append(mimeType);
                                builder.append(' ');
                                builder.append(format.channelCount);
                                builder.append("ch ");
                                builder.append(format.sampleRate);
                                builder.append("Hz — ");
                                builder.append(support);
                                builder.append(" — ");
                                builder.append(selection);
                                lines.add(builder.toString());
                            }
                        }
                        report = ListUtils.joinToString(lines, "\n", null, null, 62);
                    }

                    // The report is logged as a warning under the StreamPlayer tag whether or not
                    // it is also shown on screen.
                    Log.w("StreamPlayer", "Diagnostic blocage 4K/flux :\n".concat(report));

                    // The report is shown only for a live item on the live screen; a null item has
                    // no type, so it fails this test.
                    if (activity.currentScreen == liveSection
                            && (streamItem != null ? streamItem.getType() : null) == ContentType.LIVE) {
                        View view = activity.statusBox;
                        if (view != null) view.setVisibility(View.VISIBLE);
                        TextView statusView = activity.statusView;
                        if (statusView != null) {
                            // Replaces the status text with the optimizing message, a blank line
                            // and the full report.
                            statusView.setText(activity.getString(R.string.live_status_optimizing) + "\n\n" + report);
                        }
                    }
                }
                return;
            }
            default: {
                // Ready (state 3) with sound but no video format: report once per stream and retry.
                StreamItem current = activity.currentStream;
                // Unlike action 3, this branch calls getId on the item directly, so the item must
                // not be null.
                boolean sameStream = Checks.areEqual(current != null ? current.getId() : null, streamItem.getId());
                Player player = activity.player;
                boolean isReady = player != null && player.getPlaybackState() == 3;
                if (sameStream && isReady) {
                    ExoPlayer exoPlayer = activity.player;
                    // noPictureStreamId remembers the last stream reported, so repeated checks on
                    // that stream raise no second toast or search. Reporting a different stream
                    // overwrites it.
                    if ((exoPlayer != null ? exoPlayer.getVideoFormat() : null) == null
                            && !Checks.areEqual(activity.noPictureStreamId, streamItem.getId())) {
                        activity.noPictureStreamId = streamItem.getId();
                        Log.w("StreamPlayer", "Piste video non decodable (son sans image) : " + streamItem.getName());
                        Toast.makeText(activity, activity.getString(R.string.player_4k_detected), Toast.LENGTH_LONG).show();
                        activity.startSubtitleSearch(streamItem.getStreamUrl(), null);
                    }
                }
                return;
            }
        }
    }
}
