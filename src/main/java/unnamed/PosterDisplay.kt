/*
 * Both callbacks end an image fetch and compare the view's tag with the URL before touching the
 * view, because a recycled view may by then want another image.
 */
package unnamed

import android.graphics.Bitmap
import android.widget.ImageView
import com.example.ibofast.MainActivity
import com.ibofast.tv.R

/**
 * A logo or poster arrived for [url]: it shows in [imageView] when the view still wants that
 * link (its tag), and is kept in the image cache. [channel] names what it is the image of.
 */
internal fun applyPoster(imageView: ImageView, url: String, activity: MainActivity, channel: String, bitmap: Bitmap) {
    // The bitmap is cached before the tag check, so even a view that has moved on leaves the image
    // ready for a later request.
    activity.imageMemoryCache.put(url, bitmap)
    if (imageView.tag != url) return
    imageView.setImageBitmap(bitmap)
    imageView.contentDescription = channel
}

/**
 * The logo or poster at [url] could not be had: [imageView], when it still wants that link,
 * shows the placeholder; a [permanent] failure (gone, forbidden, not an image) is remembered so
 * that the link is not asked for again.
 */
internal fun showPosterFailure(imageView: ImageView, url: String, activity: MainActivity, permanent: Boolean) {
    // A permanent failure is recorded before the tag check, so the URL is remembered even when the
    // view no longer wants it.
    if (permanent) activity.failedPosterUrls.add(url)
    if (imageView.tag != url) return
    imageView.setImageResource(R.drawable.ic_logo_placeholder)
}
