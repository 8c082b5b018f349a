/*
 * One click listener class serves three dialog actions in the main activity, and the constructor
 * used fixes which one through a mode byte. The five generic slots hold different arguments in
 * each mode, and onClick casts them back according to that mode. Mode 0 saves a stream name
 * override from an input field. Mode 1 checks or unchecks every list item and refreshes the
 * select-all label. Mode 2 copies the checked state into a boolean array, dismisses the dialog and
 * passes a copy of the array to a callback.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the onClick branch; each constructor sets it to 0, 1 or 2 and, being final, it never
     * changes afterwards.
     */
    public final byte mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final KeyEvent.Callback fifth;

    public ClickActionListener(EditText input, MainActivity activity, StreamItem item, String id, AlertDialog dialog) {
        mode = 0;
        this.first = input;
        this.second = activity;
        this.third = item;
        this.fourth = id;
        this.fifth = dialog;
    }

    @Override
    public final void onClick(View v) {
        byte mode = this.mode;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        KeyEvent.Callback fifth = this.fifth;
        Object first = this.first;
        switch (mode) {
            case 0: {
                EditText name = (EditText) first;
                MainActivity activity = (MainActivity) second;
                StreamItem item = (StreamItem) third;
                String id = (String) fourth;
                AlertDialog dialog = (AlertDialog) fifth;
                // The field text is read at click time, so edits made after this listener was
                // built are the ones saved.
                MainActivity.saveStreamNameOverride(activity, item, id, dialog, name.getText().toString());
                return;
            }
            case 1: {
                ArrayList value = (ArrayList) first;
                ListView listView = (ListView) third;
                boolean[] spec = (boolean[]) fourth;
                TextView textView = (TextView) fifth;
                MainActivity mainActivity = (MainActivity) second;
                // If every item is already checked, the loop unchecks all of them; otherwise it
                // checks all of them. Example: with 3 items and 2 checked, z is true and all 3 end
                // up checked.
                boolean z = !MainActivity.allItemsChecked(value, listView);
                int i = 0;
                int size = value.size();
                while (i < size) {
                    listView.setItemChecked(i, z);
                    i++;
                }
                // The boolean array is synced from the list before the label is refreshed, so both
                // reflect the new state.
                MainActivity.copyCheckedState(value, spec, listView);
                MainActivity.updateSelectAllLabel(textView, mainActivity, value, listView);
                return;
            }
            // Reached for mode 2, the only value the constructors set besides 0 and 1.
            default: {

                boolean[] spec2 = (boolean[]) first;
                AlertDialog dialog = (AlertDialog) fifth;
                Function1 fn = (Function1) second;
                MainActivity.copyCheckedState((ArrayList) third, spec2, (ListView) fourth);

                // The callback receives a copy, so it does not share spec2 with this listener; the
                // dialog is dismissed before the callback runs.
                boolean[] out = Arrays.copyOf(spec2, spec2.length);
                dialog.dismiss();
                fn.invoke(out);
                return;
            }
        }

    }

    public ClickActionListener(ArrayList value, ListView listView, boolean[] spec, TextView textView, MainActivity mainActivity) {
        mode = 1;
        this.first = value;
        this.third = listView;
        this.fourth = spec;
        this.fifth = textView;
        this.second = mainActivity;
    }

    public ClickActionListener(boolean[] spec, AlertDialog dialog, Function1 fn, ArrayList value, ListView listView) {
        mode = 2;
        this.first = spec;
        this.fifth = dialog;
        this.second = fn;
        this.third = value;
        this.fourth = listView;
    }
}
