/*
 * Runs one of two dialog callbacks, chosen by the type byte given at construction. Type 0 handles
 * an item click: it dismisses the dialog and runs the Action stored as the second value of the
 * Pair at the clicked position. Any other type receives a ListView and its AlertDialog and checks
 * one row for each entry in items.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public final class ChannelMenuClickListener implements Function2 {
    public final ArrayList items;
    public final byte type;

    public ChannelMenuClickListener(ArrayList items, byte type) {
        this.type = type;
        this.items = items;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Only 0 selects the item-click branch; every other byte value falls through to the
        // check-all branch.
        switch(this.type) {
            case 0: {
                DialogInterface dialog = (DialogInterface)first;
                int position = ((Integer)second).intValue();
                dialog.getClass();
                // The dialog is dismissed before the lookup, so it closes even when no action is
                // found.
                dialog.dismiss();
                // A null entry or a null action leaves the dismissal as the only effect.
                Pair entry = (Pair)CollectionUtils.getOrNull(position, this.items);
                if(entry != null) {
                    Action action = (Action)entry.getSecond();
                    if(action != null) {
                        action.execute();
                    }
                }

                return kotlin.Unit.INSTANCE;
            }
            default: {
                AbsListView listView = (ListView)first;
                AlertDialog dialog = (AlertDialog)second;
                listView.getClass();
                dialog.getClass();
                int count = this.items.size();
                int index;
                // Rows 0 to count-1 are checked, so three items check rows 0, 1 and 2.
                for(index = 0; index < count; ++index) {
                    listView.setItemChecked(index, true);
                }

                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
