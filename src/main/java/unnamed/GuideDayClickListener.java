/*
 * Handles a pick in the day list of a channel's guide. It closes that dialog, looks up the
 * programmes stored under the chosen day key, and marks each one against the current time and the
 * saved reminders. It then opens a second options dialog. The programmes list and the same now
 * value are handed to ReplayOrReminderClick, so that dialog's indexes and time checks match the
 * labels shown.
 */
package unnamed;

import android.content.DialogInterface;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A day picked in a channel's guide: its programmes are listed ("HH:mm  title", ⏪ for one that
 * can be replayed, ▶ for the one on air, 🔔 for one with a reminder), and a pick goes to
 * ReplayOrReminderClick.
 */
public final class GuideDayClickListener implements Function2 {
    public final MainActivity activity;
    public final StreamItem stream;
    public final Map entriesByDay;
    public final List days;
    public final String baseUrl;
    public final String username;
    public final String password;

    public GuideDayClickListener(MainActivity activity, StreamItem stream, Map entriesByDay, List days, String baseUrl,
                                 String username, String password) {
        this.activity = activity;
        this.stream = stream;
        this.entriesByDay = entriesByDay;
        this.days = days;
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        ((DialogInterface) dialog).dismiss();
        int index = (Integer) which;
        // A negative which, as a dialog button gives, or an index past the day list only
        // dismisses.
        if (index < 0 || index >= days.size()) {
            return Unit.INSTANCE;
        }
        List<ProgramEntry> programmes = (List<ProgramEntry>) entriesByDay.get(days.get(index));
        // A day with no programmes opens nothing.
        if (programmes == null || programmes.isEmpty()) {
            return Unit.INSTANCE;
        }
        // Epoch seconds, the unit of startEpoch and stopEpoch.
        long now = System.currentTimeMillis() / 1000L;
        Set<String> reminders = new HashSet<>();
        // Saved reminders are matched by key, in the form streamId_startEpoch. Entries that are
        // not JSON objects are skipped.
        JSONArray stored = activity.loadReminders();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject reminder = stored.optJSONObject(i);
            if (reminder != null) {
                reminders.add(reminder.optString("key"));
            }
        }
        DateFormat clock = activity.getClockFormat();
        List<String> labels = new ArrayList<>();
        for (ProgramEntry programme : programmes) {
            String mark;
            // An ended programme gets the replay mark only when an archive exists. One with start
            // ≤ now < stop gets the play mark. Only future programmes can carry the bell. Example:
            // now 1000, start 900 and stop 1100 give the play mark.
            if (programme.stopEpoch <= now) {
                mark = programme.archiveAvailable ? "\u23EA " : "";
            } else if (programme.startEpoch <= now) {
                mark = "\u25B6 ";
            } else {
                mark = reminders.contains(stream.getId() + "_" + programme.startEpoch) ? "\uD83D\uDD14 " : "";
            }
            // The start is in seconds, so it is multiplied by 1000 for Date. The label is the
            // time, two spaces, then the title.
            labels.add(mark + clock.format(new Date(programme.startEpoch * 1000L)) + "  " + programme.title);
        }
        // Labels keep the order of programmes, so the index picked in the new dialog selects the
        // same entry.
        activity.showOptionsDialog(activity.getString(R.string.guide_title, stream.getName()), labels.toArray(new CharSequence[0]), null,
                new ReplayOrReminderClick(programmes, now, activity, stream, baseUrl, username, password));
        return Unit.INSTANCE;
    }
}
