/*
 * Stores each toggle of a multi-choice dialog item into the boolean array given at construction,
 * indexed by the clicked item's position, so anyone holding that same array sees the selections.
 */
package unnamed;

import android.content.DialogInterface;

public final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {
	
	public final boolean[] checked;
	
	public CheckedItemListener(boolean[] checked_) {
		super();
		checked = checked_;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i, boolean state) {
		checked[i] = state;
	}
}
