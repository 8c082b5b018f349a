/*
 * Fetches version information from the license folder on the server and reacts on the main thread.
 * A successful response is parsed as JSON and its versionCode is compared. A higher code starts
 * the update task with the version name, size and download URL. A failed response, no newer
 * version or any exception reports through LicenseTask only when showResult is set. Each of these
 * outcomes passes its own code: 2, 0 and 1.
 */
package unnamed

import android.util.Log
import com.example.ibofast.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Checks server for app updates and triggers the update flow.
 */
class UpdateChecker(
    private val activity: MainActivity,
    private val showResult: Boolean
) {
    suspend fun check() {
        try {
            val licenseUrl = ServerConfig.getBaseUrl() + "/ibofast_license"
            val versionInfo = activity.executeRequest(
                request = RequestBuilder()
                    .url("$licenseUrl/version.php")
                    .header("User-Agent", "VLC/3.0.18")
                    .build()
            ).use { response ->
                if (!response.isSuccessful) return@use null
                // A missing body becomes an empty string, which JSONObject rejects by throwing, so
                // that case ends in the catch block.
                JSONObject(response.body?.string().orEmpty())
            }
            if (versionInfo == null) {
                if (showResult) {
                    withContext(Dispatchers.Main) {
                        LicenseTask(activity, null, 2).invoke(this, null)
                    }
                }
                return
            }
            // A missing or non-numeric versionCode reads as 0, so it never counts as newer than
            // 193.
            val remoteVersionCode = versionInfo.optInt("versionCode", 0)
            if (remoteVersionCode > 193) {
                val versionName = versionInfo.optString("versionName", "")
                val size = versionInfo.optString("sizeMo", "")
                // For example, a url of dl.php, which is also the default, becomes licenseUrl
                // followed by /dl.php, while a value starting with http is kept unchanged.
                val downloadUrl = versionInfo.optString("url", "dl.php").let { url ->
                    // Relative download paths are resolved against the license folder
                    if (!url.startsWith("http")) {
                        "$licenseUrl/$url"
                    } else {
                        url
                    }
                }
                withContext(Dispatchers.Main) {
                    MainActivityTask(activity, versionName, size, downloadUrl, null, 0).invoke(this, null)
                }
            } else if (showResult) {
                withContext(Dispatchers.Main) {
                    LicenseTask(activity, null, 0).invoke(this, null)
                }
            }
        } catch (e: Exception) {
            // The failure is logged even when showResult is false, so a silent check leaves only
            // this log entry.
            Log.w("Ibofast", "Verification de mise a jour impossible", e)
            if (showResult) {
                withContext(Dispatchers.Main) {
                    LicenseTask(activity, null, 1).invoke(this, null)
                }
            }
        }
    }
}
