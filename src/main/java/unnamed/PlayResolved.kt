package unnamed

import android.widget.Toast
import com.example.ibofast.MainActivity
import com.ibofast.tv.R

/**
 * A Stalker play link was resolved ([url], null when the portal gave none): the stream plays from
 * [position] (ms), or a toast says the channel's link is not available.
 */
internal fun playResolvedUrl(url: String?, activity: MainActivity, position: Long) {
    if (url == null) {
        Toast.makeText(activity, R.string.stalker_link_unavailable, Toast.LENGTH_LONG).show()
    } else {
        activity.playStream(position, url)
    }
}
