/*
 * Reads the typed link, trims it and stores it under key before any check. It then stops on an
 * empty link, or on one without an http or https scheme (with a toast for the latter). A valid
 * link starts the fetch on the IO dispatcher inside the activity's lifecycle scope, so the fetch
 * is cancelled when the activity is destroyed.
 */
package unnamed

import android.content.SharedPreferences
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.ibofast.MainActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * "Validate" of the subtitle link dialog (TrackSelectionClickListener): the link is kept for the
 * stream under [key] and its subtitle file is fetched and added (MainActivityJob 1); an empty link
 * only forgets the stored one.
 */
class RestoreUrlAction(
    private val input: EditText,
    private val activity: MainActivity,
    private val prefs: SharedPreferences,
    private val key: String,
) : Action {
    override fun execute(): Any {
        val link = input.text.toString().trim()
        prefs.edit().putString(key, link).apply()
        if (link.isEmpty()) return Unit
        if (!link.startsWith("http://", true) && !link.startsWith("https://", true)) {
            Toast.makeText(activity, "Le lien doit commencer par http:// ou https://", Toast.LENGTH_LONG).show()
            return Unit
        }
        // An empty or missing pref_sub_lang falls back to the device language code, e.g. "fr" on a
        // device set to French.
        val language = prefs.getString("pref_sub_lang", "").orEmpty().ifEmpty { Locale.getDefault().language }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            MainActivityJob(1, activity, link, language).run()
        }
        return Unit
    }
}
