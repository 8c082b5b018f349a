/*
 * Text-change listener whose kind byte picks which field of the main activity it serves; only
 * onTextChanged does any work. Kinds 0 and 2 debounce searches: each change cancels the pending
 * task on the activity's search handler and posts a new one 350 ms later, so only the last text
 * within that window runs. Kind 1 filters categories at once. Kinds 3 and 4 both parse the typed
 * text into the Xtream fields.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import com.example.ibofast.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final byte kind;
    public final KeyEvent.Callback target;

    /**
     * For every kind that onTextChanged handles, the callback must be the main activity, since
     * each branch casts it.
     */
    public SearchTextWatcher(KeyEvent.Callback callback, byte b) {
        this.kind = b;
        this.target = callback;
    }

    private void afterLiveSearchChanged(Editable editable) {
    }

    private void afterCategoryFilterChanged(Editable editable) {
    }

    private void afterChannelSearchChanged(Editable editable) {
    }

    private void afterXtreamUrlChanged(Editable editable) {
    }

    private void afterXtreamUrlFieldChanged(Editable editable) {
    }

    private void afterSearchViewChanged(Editable editable) {
    }

    private void beforeLiveSearchChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void beforeCategoryFilterChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void beforeChannelSearchChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void beforeXtreamUrlChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void beforeXtreamUrlFieldChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void beforeSearchViewChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
        Object obj = this.target;
        switch (i4) {
            case 0:
                // The text is captured when the task is built, so the deferred search uses the
                // text as it was at this change.
                String string = String.valueOf(charSequence);
                MainActivity mainActivity = (MainActivity) obj;
                TaskDispatcher taskDispatcher = mainActivity.pendingLiveSearch;
                DeferredAction liveQueryTask = new DeferredAction(mainActivity, string, (byte) 1);
                Handler handler = mainActivity.searchHandler;
                // Removing the previous task restarts the 350 ms window. Typing "abc" quickly
                // posts three tasks, but only the one for "abc" is left to run.
                if (taskDispatcher != null) {
                    handler.removeCallbacks(taskDispatcher);
                }
                TaskDispatcher taskDispatcher2 = new TaskDispatcher(liveQueryTask, (byte) 15);
                handler.postDelayed(taskDispatcher2, 350L);
                // Storing the new task lets the next change find it and cancel it.
                mainActivity.pendingLiveSearch = taskDispatcher2;
                break;
            case 1:
                ((MainActivity) obj).filterCategories(String.valueOf(charSequence));
                break;
            case 2:
                String string2 = String.valueOf(charSequence);
                MainActivity mainActivity2 = (MainActivity) obj;
                TaskDispatcher taskDispatcher3 = mainActivity2.pendingStreamFilter;
                // Channel search uses the same 350 ms debounce and keeps its pending task in the
                // pendingStreamFilter field.
                DeferredAction liveQueryTask2 = new DeferredAction(mainActivity2, string2, (byte) 2);
                Handler handler2 = mainActivity2.searchHandler;
                // This follows the same cancel-then-repost order as kind 0. Both kinds share
                // searchHandler but keep separate pending fields, so removeCallbacks for one never
                // drops the other's task.
                if (taskDispatcher3 != null) {
                    handler2.removeCallbacks(taskDispatcher3);
                }
                TaskDispatcher taskDispatcher4 = new TaskDispatcher(liveQueryTask2, (byte) 15);
                handler2.postDelayed(taskDispatcher4, 350L);
                mainActivity2.pendingStreamFilter = taskDispatcher4;
                break;
            case 3:
                ((MainActivity) obj).fillXtreamFieldsFromUrl(String.valueOf(charSequence));
                break;
            case 4:
                ((MainActivity) obj).fillXtreamFieldsFromUrl(String.valueOf(charSequence));
                break;
        }
    }
}
