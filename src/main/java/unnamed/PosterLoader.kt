/*
 * Downloads an image for an ImageView whose tag holds the URL and retries transient failures with
 * growing delays. The bitmap or the failure is handed to helpers on the main thread. Each download
 * holds one of the activity's shared image permits.
 */
package unnamed

import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import com.example.ibofast.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Charge un logo ou une affiche en trois essais au plus ; une reponse 403, 404
 * ou 410, ou une image illisible, met fin aux essais.
 */
internal suspend fun loadPoster(
    imageView: ImageView,
    url: String,
    mainActivity: MainActivity,
    fitInside: Boolean,
    channel: String
) {
    // If the tag no longer matches the URL, the view has been rebound, so nothing is fetched.
    if (imageView.tag != url) return
    var attempt = 0
    while (true) {
        val currentAttempt = attempt + 1
        var bitmap: Bitmap? = null
        var permanentFailure = false
        // Chaque essai occupe un permis de imageDownloadPermits, rendu a la fin du bloc.
        try {
            mainActivity.imageDownloadPermits.withPermit {
                // If the view was rebound while waiting for a permit, the attempt ends without a
                // request. The tag check below then sends it to the failure branch.
                if (imageView.tag != url) return@withPermit
                val requestBuilder = RequestBuilder()
                requestBuilder.url(url)
                requestBuilder.header("User-Agent", "VLC/3.0.18")
                val request = requestBuilder.build()
                val client = mainActivity.imageClient
                HttpCall(client, request).execute().use { response ->
                    if (response.isSuccessful) {
                        // A successful response with no body also leaves bitmap null and counts as
                        // a permanent failure.
                        val decoded = response.body?.bytes()?.let {
                            MainActivity.decodeSampledBitmap(
                                it,
                                if (fitInside) 260 else 300,
                                fitInside
                            )
                        }
                        bitmap = decoded
                        permanentFailure = decoded == null
                    } else {
                        val code = response.code
                        // Other codes, such as 500, leave permanentFailure false, so they are
                        // retried.
                        permanentFailure = (code == 404 || code == 410 || code == 403)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are treated as transient: bitmap stays null and permanentFailure stays
            // false.
            Log.d("Streamora", "Logo/affiche inaccessible (essai $currentAttempt) : $url", e)
        }
        attempt = currentAttempt
        val loaded = bitmap
        when {
            loaded != null -> {
                withContext(Dispatchers.Main) {
                    applyPoster(
                        imageView,
                        url,
                        mainActivity,
                        channel,
                        loaded
                    )
                }
                return
            }
            !permanentFailure && attempt < 3 && imageView.tag == url -> {
                // The waits are 1500 ms after the first try and 3000 ms after the second. A third
                // failure goes to the failure branch.
                delay(attempt * 1500L)
            }
            else -> {
                withContext(Dispatchers.Main) {
                    showPosterFailure(
                        imageView,
                        url,
                        mainActivity,
                        permanentFailure
                    )
                }
                return
            }
        }
    }
}
