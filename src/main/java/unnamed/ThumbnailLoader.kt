/*
 * Shows a backdrop image for the activity and loads catalog data before opening a playlist. apply
 * acts only while the activity still wants this key. If the screen has changed since the request,
 * it clears the wanted key. Otherwise it shows the backdrop when a bitmap arrived and hides it
 * when none did. loadCatalog builds pending items on the IO dispatcher, then back in the caller's
 * context stores them and starts the playlist.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.example.ibofast.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a loaded image for the current item, and loads catalog data before opening a playlist.
 */
class ThumbnailLoader(
    private val activity: MainActivity,
    private val key: String,
    private val request: ContentSection,
    private val bitmap: Bitmap?,
    private val useFallback: Boolean,
    private val view: ImageView?,
    private val fallbackBitmap: Bitmap?,
    private val fallbackView: ImageView
) {
    suspend fun apply() {
        if (activity.wantedBackdropKey == key) {
            // This is an identity check, so the request counts as current only when it is the same
            // object as the current screen.
            if (activity.currentScreen !== request) {
                activity.wantedBackdropKey = null
            } else if (bitmap == null) {
                activity.isBackdropShown = false
                activity.setBackdropVisible(false)
            } else {
                // With useFallback, the plain view shows fallbackBitmap rather than bitmap and
                // fallbackView is hidden. Otherwise bitmap fills fallbackView with centre cropping
                // and the plain view is hidden.
                if (useFallback) {
                    view?.setImageBitmap(fallbackBitmap)
                    view?.visibility = View.VISIBLE
                    fallbackView.visibility = View.GONE
                } else {
                    view?.visibility = View.GONE
                    fallbackView.scaleType = ImageView.ScaleType.CENTER_CROP
                    fallbackView.setImageBitmap(bitmap)
                    fallbackView.visibility = View.VISIBLE
                }
                // The flag and the visibility call are set together, so the activity's state
                // matches what is on screen.
                activity.isBackdropShown = true
                activity.setBackdropVisible(true)
            }
        }
    }

    suspend fun loadCatalog(firstValue: String, secondValue: String, thirdValue: String, fourthValue: String, fifthValue: String) {
        val cachedData = withContext(Dispatchers.IO) {
            val cachedData = PendingItems(activity, key)
            cachedData
        }
        if (cachedData != null) {
            activity.setCatalogData(cachedData)
        }
        activity.loadPlaylist(key, firstValue, secondValue, thirdValue, fourthValue, fifthValue, cachedData != null)
    }
}
