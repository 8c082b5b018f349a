/*
 * Handles a click in a programme list dialog. The chosen entry's start and stop epochs, compared
 * with nowSeconds, select one of three actions. A finished programme plays as a timeshift URL
 * built from baseUrl, portal, mac, the duration and a start stamp. A running programme plays the
 * live stream. A future programme toggles a reminder in a JSON array, matched by stream id plus
 * start.
 */
package unnamed

import android.content.DialogInterface
import android.widget.Toast
import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ReplayOrReminderClick(
    private val items: List<ProgramEntry>,
    private val nowSeconds: Long,
    private val activity: MainActivity,
    private val streamItem: StreamItem,
    private val baseUrl: String,
    private val portal: String,
    private val mac: String,
) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, idx: Int) {
        dialog.dismiss()
        val entry = items[idx]
        val start = entry.startEpoch
        val end = entry.stopEpoch
        val title = entry.title
        // The duration in minutes is rounded up. For example, start 1000 and stop 1061 give (61 +
        // 59) / 60 = 2. Zero or negative spans are clamped to 1.
        var durMin = (end - start + 59L) / 60L
        if (durMin < 1L) durMin = 1L
        val startText = entry.time
        val timeStampStr = if (startText.length >= 16) {
            // StartText d'EPG : "yyyy-MM-dd HH:mm:ss" -> format timeshift "yyyy-MM-dd:HH-mm".
            "${startText.substring(0, 10)}:${startText.substring(11, 13)}-${startText.substring(14, 16)}"
        } else {
            // Shorter text falls back to formatting start with SimpleDateFormat, which uses the
            // device's default time zone.
            SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(Date(start * 1000L))
        }
        if (end <= nowSeconds) {
            // Emission passee -> rediffusion directe (timeshift)
            val tsUrl = "$baseUrl/timeshift/$portal/$mac/$durMin/$timeStampStr/${streamItem.id}.ts"
            val tsTitle = activity.getClockFormat().format(Date(start * 1000L))
            val replayItem = streamItem.copy(
                id = "replay_${streamItem.id}_$start",
                name = "${streamItem.name} \u2022 $tsTitle $title",
                streamUrl = tsUrl,
                type = ContentType.MOVIE,
            )
            // The live screen is set first, then the copy is played from position 0 and the
            // playback UI is refreshed.
            if (activity.currentScreen != Screen.LIVE) activity.setScreen(Screen.LIVE)
            activity.selectStream(replayItem, activity.getPlayerView(), 0L)
            activity.refreshPlaybackUi()
        } else if (start <= nowSeconds) {
            // En cours -> lecture du flux live en direct
            activity.playStreamDelayed(streamItem)
        } else {
            // A venir -> ajout ou retrait du rappel
            val reminders = activity.loadReminders()
            // The key pairs stream id with start seconds, so a second click on the same programme
            // removes what the first click added.
            val key = "${streamItem.id}_$start"
            val rest = JSONArray()
            var exists = false
            for (i in 0 until reminders.length()) {
                val o = reminders.optJSONObject(i) ?: continue
                // The list is rebuilt without any entry carrying the key, so all duplicates of it
                // are dropped and the other entries keep their order.
                if (o.optString("key") == key) exists = true else rest.put(o)
            }
            if (exists) {
                activity.saveReminders(rest)
                Toast.makeText(activity, activity.getString(R.string.reminder_removed), Toast.LENGTH_SHORT).show()
            } else {
                val entry = JSONObject()
                entry.put("key", key)
                entry.put("title", title)
                entry.put("startTs", start)
                entry.put(
                    "stream",
                    MainActivity.streamListToJson(listOf(streamItem)),
                )
                rest.put(entry)
                activity.saveReminders(rest)
                ToastUtils.showFormatted(
                    activity,
                    R.string.reminder_set,
                    arrayOf<Any>(title, activity.getClockFormat().format(Date(start * 1000L))),
                    activity,
                    Toast.LENGTH_LONG,
                )
            }
        }
    }
}
