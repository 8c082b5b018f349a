/*
 * Declares one callback taking a ViewGroup, five ints and an int array.
 */
package unnamed;

import android.view.ViewGroup;

public interface LayoutChildrenCallback extends LayoutHandler {
    void layoutChild(ViewGroup viewGroup, int i, int l, int t, int r, int b, int[] visibilityArray);
}
