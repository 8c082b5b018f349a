/*
 * A click listener that runs an owner callback on a list view and its dialog. It then refreshes a
 * "select all" label in the main activity from the list's current state.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ibofast.MainActivity;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;

public final class ListItemClickListener implements View.OnClickListener {
    public final Function2 owner;
    public final ListView listView;
    public final AlertDialog dialog;
    public final TextView label;
    public final MainActivity activity;
    public final ArrayList items;

    public ListItemClickListener(Function2 owner, ListView listView, AlertDialog dialog, TextView textView, MainActivity mainActivity, ArrayList arrayList) {
        this.owner = owner;
        this.listView = listView;
        this.dialog = dialog;
        this.label = textView;
        this.activity = mainActivity;
        this.items = arrayList;
    }

    @Override
    public final void onClick(View view) {
        // The callback runs first, so the label update after it sees the list as the callback left
        // it.
        this.owner.invoke(this.listView, this.dialog);
        MainActivity.updateSelectAllLabel(this.label, this.activity, this.items, this.listView);
    }
}
