/*
 * List adapter for dialog items that binds each label to android.R.id.text1 in the given row
 * layout. As each row is drawn, it marks that row checked in the list view when the controller's
 * checkedItems flag for that position is set.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

public final class CheckedArrayAdapter extends ArrayAdapter {
    public final AlertController controller;
    public final AlertController$RecycleListView listView;

    public CheckedArrayAdapter(AlertController alertController, ContextThemeWrapper contextThemeWrapper, int i, CharSequence[] charSequenceArr, AlertController$RecycleListView recycleListView) {
        super(contextThemeWrapper, i, android.R.id.text1, charSequenceArr);
        this.controller = alertController;
        this.listView = recycleListView;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        boolean[] checkedItems = this.controller.checkedItems;
        // Only ever sets a row checked, never clears it; a null checkedItems leaves every row as
        // is, and the position must lie within that array.
        if (checkedItems != null && checkedItems[i]) {
            this.listView.setItemChecked(i, true);
        }
        return view2;
    }
}
