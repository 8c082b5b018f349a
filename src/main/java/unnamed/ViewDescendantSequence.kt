/*
 * Yields the view itself and then, if it is a group, all its descendants depth-first.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

fun View.viewDescendantSequence(): Sequence<View> = sequence {
    yield(this@viewDescendantSequence)
    if (this@viewDescendantSequence is ViewGroup) yieldAll(childViewSequence())
}
