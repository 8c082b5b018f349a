/*
 * One Runnable that runs five periodic jobs for MainActivity, chosen by switchingId. Job 0
 * measures the rendered video frame rate and matches the display to the nearest standard rate. Job
 * 1 refreshes progress every second, and job 2 checks saved reminders every 30 seconds. Job 3
 * polls every 5 seconds while the playlists screen is shown, and any other value reads playback
 * stats every second. Each job that repeats reposts this same instance on its own MainActivity
 * handler, and job 0 keeps its baseline in MainActivity's measureStart fields.
 */
package unnamed;

import android.os.SystemClock;
import android.view.Display;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PeriodicUpdateTask implements Runnable {

    public final byte switchingId;
    public final MainActivity activity;

    public PeriodicUpdateTask(MainActivity mainActivity, byte b) {
        this.switchingId = b;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {

        byte switchingId = this.switchingId;
        MainActivity mainActivity = this.activity;

        switch(switchingId){
            case 0: {
                ExoPlayer player = mainActivity.player;
                if (player == null) return;
                DecoderCounters videoDecoderCounters = player.getVideoDecoderCounters();
                if (videoDecoderCounters == null) return;
                videoDecoderCounters.ensureUpdated();
                int renderedCount = videoDecoderCounters.renderedOutputBufferCount;
                long now = SystemClock.elapsedRealtime();
                int previousCount = mainActivity.measureStartFrameCount;
                // A negative start count means no sample has been taken yet. The current count and
                // time become the baseline and the check runs again in 2 seconds. That second run
                // measures and does not repost.
                if (previousCount < 0) {
                    mainActivity.measureStartFrameCount = renderedCount;
                    mainActivity.measureStartTime = now;
                    mainActivity.reconnectHandler.postDelayed(this, 2000L);
                    return;
                }
                // Example: 120 new frames over 5000 ms gives 120 * 1000 / 5000 = 24.0 frames per
                // second.
                int i2 = renderedCount - previousCount;
                long j = now - mainActivity.measureStartTime;
                // With no new frames or no elapsed time there is nothing to measure, and the task
                // ends without retrying.
                if (i2 > 0 && j > 0) {
                    float f = (i2 * 1000.0f) / j;
                    // Подбор ближайшей стандартной частоты кадров к измеренной.
                    Iterator it = CollectionUtils.listOf(new Float[]{Float.valueOf(23.976f), Float.valueOf(24.0f), Float.valueOf(25.0f), Float.valueOf(29.97f), Float.valueOf(30.0f), Float.valueOf(50.0f), Float.valueOf(59.94f), Float.valueOf(60.0f)}).iterator();
                    Object next = null;
                    if (it.hasNext()) {
                        next = it.next();
                        if (it.hasNext()) {
                            float fAbs = Math.abs(((Number) next).floatValue() - f);
                            do {
                                Object next2 = it.next();
                                float fAbs2 = Math.abs(((Number) next2).floatValue() - f);
                                // Only a strictly smaller distance replaces the current pick, so
                                // on a tie the earlier candidate in the list wins.
                                if (Float.compare(fAbs, fAbs2) > 0) {
                                    next = next2;
                                    fAbs = fAbs2;
                                }
                            } while (it.hasNext());
                        }
                    }
                    Float f2 = (Float) next;
                    if (f2 == null) return;
                    float nearestRate = f2.floatValue();
                    // Rejects a measurement more than 8% away from its nearest rate. For 26.0 the
                    // nearest is 25.0 and 1/25 = 0.04 is accepted. For 27.4 the nearest is still
                    // 25.0, but 2.4/25 = 0.096 is rejected.
                    if (Math.abs(nearestRate - f) / nearestRate > 0.08f) return;
                    mainActivity.measuredFrameRate = nearestRate;
                    mainActivity.matchRefreshRate(nearestRate);
                    return;
                }
                return;
            }
            case 1:
                mainActivity.updateProgress();
                mainActivity.uiHandler.postDelayed(this, 1000L);
                return;
            case 2: {
                JSONArray reminders = mainActivity.loadReminders();
                // When the list is empty or the activity is finishing, nothing is scanned, but the
                // 30-second repost below still happens.
                if (reminders.length() != 0 && !mainActivity.isFinishing()) {
                    // Reminder start times are compared in whole seconds.
                    long j2 = System.currentTimeMillis() / 1000;
                    JSONArray jSONArray = new JSONArray();
                    JSONObject dueReminder = null;
                    int length = reminders.length();

                    for (int i3 = 0; i3 < length; i3++) {
                        JSONObject reminder = reminders.optJSONObject(i3);
                        if (reminder != null) {
                            long startTs = reminder.optLong("startTs");
                            // Reminders that started more than 900 seconds ago are dropped from
                            // the saved list.
                            if (startTs >= j2 - 900) {
                                // Only the first reminder starting no later than 60 seconds from
                                // now is taken; later due ones are kept for following runs. With
                                // now at 10000, a start of 9000 is dropped, 10050 is due and 10100
                                // is kept.
                                if (dueReminder == null && startTs <= j2 + 60) {
                                    dueReminder = reminder;
                                } else {
                                    jSONArray.put(reminder);
                                }
                            }
                        }
                    }

                    // The filtered list is saved before any dialog, so the due reminder is removed
                    // even when no stream item comes out of it.
                    mainActivity.saveReminders(jSONArray);
                    if (dueReminder != null) {
                        // A missing stream field falls back to the text of an empty JSON array.
                        String streamJson = dueReminder.optString("stream", "[]");
                        StreamItem item = ListUtils.firstOrNull(MainActivity.parseStreamList(streamJson));

                        if (item != null) {
                            mainActivity.showOptionsDialog(mainActivity.getString(R.string.reminder_title),
                                    (CharSequence[]) new String[]{
                                            mainActivity.getString(R.string.reminder_watch),
                                            mainActivity.getString(R.string.reminder_ignore)
                                    },
                                    mainActivity.getString(R.string.reminder_message,
                                            dueReminder.optString("title"),
                                            item.getName()),
                                    new ChannelActionListener(mainActivity, item, (byte) 1)
                            );
                        }
                    }
                }
                mainActivity.reminderHandler.postDelayed(this, 30000L);
                return;
            }
            case 3:
                // Leaving the playlists screen clears remotePlaylistPoll and ends the poll by not
                // reposting.
                if (mainActivity.currentScreen != ContentSection.PLAYLISTS) {
                    mainActivity.remotePlaylistPoll = null;
                    return;
                } else {
                    Checks.launch(LifecycleScopes.lifecycleScope(mainActivity), Dispatchers.IO, new LicenseTask(mainActivity, null, (byte) 11), 2);
                    // Reposted only while the playlists screen stays current.
                    mainActivity.refreshHandler.postDelayed(this, 5000L);
                    return;
                }
            default: {
                ExoPlayer player = mainActivity.player;
                if (player != null) {
                    // Значения ниже вычисляются, но не используются.
                    Format videoFormat = player.getVideoFormat();
                    if (videoFormat != null) {
                        int i4 = videoFormat.width;
                    }
                    if (videoFormat != null && videoFormat.frameRate > 0.0f) {
                        String.format(Locale.US, "%.2f i/s", videoFormat.frameRate);
                    } else {
                        float f3 = mainActivity.measuredFrameRate;
                        if (f3 > 0.0f) {
                            String.format(Locale.US, "%.2f i/s (mesure)", f3);
                        }
                    }
                    if (videoFormat != null && videoFormat.sampleMimeType != null) {
                        String mimeType = videoFormat.sampleMimeType;
                        StringUtils.substringAfter(mimeType, "/", mimeType).toUpperCase(Locale.ROOT);
                    }
                    if (videoFormat == null || videoFormat.bitrate <= 0) {
                        DefaultBandwidthMeter meter = mainActivity.bandwidthMeter;
                        if (meter != null) {
                            long bitrateEstimate = meter.getBitrateEstimate();
                        }
                    }

                    // Any exception from the display lookup is swallowed, so the repost below
                    // still runs.
                    try {
                        Display display = mainActivity.getWindowManager().getDefaultDisplay();
                        if (display != null) {
                            Display.Mode mode = display.getMode();
                            if (mode != null) {
                                float refreshRate = mode.getRefreshRate();
                            }
                        }
                    } catch (Exception e2) {
                    }

                }
                // Reposts every second whether or not a player exists.
                mainActivity.statsHandler.postDelayed(this, 1000L);
                return;
            }
        }
    }
}
