/*
 * Filters a list of string labels as the user edits a text field and keeps the list view's check
 * marks tied to the underlying items. After each edit it first hands the current positions, the
 * state array and the list view to MainActivity.copyCheckedState, then rebuilds the visible labels
 * and their original indices. It refreshes the adapter and re-checks each visible row from
 * checkedStates, which is indexed by original item position.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.ibofast.MainActivity;

import java.util.ArrayList;

public final class FilterTextWatcher implements TextWatcher {
    public final ArrayList matchPositions;
    public final ArrayList matchedItems;
    public final ArrayList items;
    public final ListView listView;
    public final boolean[] checkedStates;

    public FilterTextWatcher(ArrayList matchPositions, ArrayList matchedItems,
                      ArrayList items, ListView listView, boolean[] checkedStates) {
        this.matchPositions = matchPositions;
        this.matchedItems = matchedItems;
        this.items = items;
        this.listView = listView;
        this.checkedStates = checkedStates;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s == null ? "" : s.toString();
        ArrayList positions = this.matchPositions;
        boolean[] oldChecked = this.checkedStates;
        ListView lv = this.listView;
        MainActivity.copyCheckedState(positions, oldChecked, lv);
        positions.clear();
        ArrayList matches = this.matchedItems;
        matches.clear();
        int i = 0;
        for (Object item : this.items) {
            int idx = i;
            String label = (String) item;
            // A blank query keeps every item; otherwise the trimmed query must occur in the label,
            // so " ab " matches "Tab".
            if (StringUtils.isBlank(query)
                    || StringUtils.contains(label, StringUtils.trim(query).toString(), true)) {
                // Maps visible row to original index: items [a, b, c] with query "b" give
                // positions [1] and matches ["b"].
                positions.add(Integer.valueOf(idx));
                matches.add(label);
            }
            i = idx + 1;
        }
        ListAdapter adapter = lv.getAdapter();
        // Throws NullPointerException if the list view has no adapter; the adapter must also be a
        // BaseAdapter or the cast fails.
        adapter.getClass();
        ((BaseAdapter) adapter).notifyDataSetChanged();
        lv.clearChoices();
        for (int j = 0, count = positions.size(); j < count; j++) {
            Object pos = positions.get(j);
            pos.getClass();
            // Row j takes the state of original item positions[j], so checkedStates must cover
            // every index of items.
            lv.setItemChecked(j, oldChecked[((Number) pos).intValue()]);
        }
        // Scrolls to the top only when at least one item matched.
        if (!matches.isEmpty()) lv.setSelection(0);
    }
}
