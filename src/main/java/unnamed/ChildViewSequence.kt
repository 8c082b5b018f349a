/*
 * Lazily walks all descendants of a view group depth-first, yielding each child before its own
 * children.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

fun ViewGroup.childViewSequence(): Sequence<View> = sequence {
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        yield(child)
        if (child is ViewGroup) yieldAll(child.childViewSequence())
    }
}
