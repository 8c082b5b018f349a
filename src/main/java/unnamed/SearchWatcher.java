/*
 * Text watcher that reruns MainActivity.updateSelectAllLabel with the stored label view, activity,
 * item list and list view after every edit. The two other callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ibofast.MainActivity;

import java.util.ArrayList;

public final class SearchWatcher implements TextWatcher {

    public final TextView textView;

    public final MainActivity activity;

    public final ArrayList items;

    public final ListView listView;

    public SearchWatcher(TextView text, MainActivity mainActivity, ArrayList data, ListView listView) {
        this.textView = text;
        this.activity = mainActivity;
        this.items = data;
        this.listView = listView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after the edit has been applied, so the label is computed from the final text of
        // that change.
        MainActivity.updateSelectAllLabel(textView, activity, items, listView);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
