/*
 * Dispatches callbacks from the activity's dialogs and loaders on kind to one action on the shared
 * MainActivity. Settings branches first write to the "IbofastPrefs" preferences, then refresh a
 * label, show a toast or rebuild the activity. List branches replace or forward stream data. The
 * remaining branches return a computed value instead of Unit.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;

public final class DialogCallback implements Function1 {
    /**
     * Chooses the branch in invoke: 0 to 7 each have their own action, while 8 and every other
     * value share the same list-forwarding behaviour.
     */
    public final byte kind;
    public final MainActivity activity;

    public DialogCallback(MainActivity mainActivity, byte kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value) {
        kotlin.Unit kotlinUnit = kotlin.Unit.INSTANCE;
        byte kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0: {
                float floatValue = ((Float) value).floatValue();
                // The cast truncates toward zero, so a slider value of 3.7 stores 3 attempts and
                // 0.4 stores 0.
                int attempts = (int) floatValue;
                mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putInt("pref_reconnect_max_attempts", attempts).apply();
                TextView textView = mainActivity.reconnectAttemptsValue;
                if (textView != null) {
                    // Zero or a negative count shows the unlimited label; anything above shows the
                    // formatted attempt count.
                    textView.setText(attempts <= 0 ? mainActivity.getString(R.string.status_unlimited) : mainActivity.getString(R.string.reconnect_attempts, Integer.valueOf(attempts)));
                }
                return kotlinUnit;
            }
            case 1: {
                String pin = (String) value;
                // getClass() throws NullPointerException for a null value, so a null PIN never
                // reaches the preferences.
                pin.getClass();
                mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putString("pref_parental_pin", pin).apply();
                TextView textView = mainActivity.parentalControlValue;
                if (textView != null) {
                    textView.setText(mainActivity.getString(R.string.status_enabled));
                }
                ToastUtils.showToast(mainActivity, R.string.parental_lock_enabled_toast, mainActivity, Toast.LENGTH_SHORT);
                return kotlinUnit;
            }
            case 2: {
                List list = (List) value;
                list.getClass();
                CategoryItem category = mainActivity.selectedCategory;
                ArrayList arrayList = mainActivity.visibleStreams;
                // The list is applied only when the selected category id matches "cat_all"; with
                // no selected category the compared id is null and the update is dropped.
                if (Checks.areEqual(category != null ? category.getId() : null, "cat_all")) {
                    // Cleared and refilled in place, so the existing visibleStreams object keeps
                    // its identity before the list is redrawn.
                    arrayList.clear();
                    arrayList.addAll(list);
                    mainActivity.refreshStreamList();
                    return kotlinUnit;
                }
                return kotlinUnit;
            }
            case 3: {
                float floatValue = ((Float) value).floatValue();
                mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putFloat("pref_font_scale", floatValue).apply();
                // The scale is written before recreate(), so the preferences already hold the new
                // value when the activity is rebuilt.
                mainActivity.recreate();
                return kotlinUnit;
            }
            case 4: {
                StreamItem streamItem = (StreamItem) value;
                streamItem.getClass();
                // Returns a label instead of Unit: the long preference stored under the stream id,
                // formatted as a duration after the prefix.
                return "Repris à ".concat(MainActivity.formatDuration(mainActivity.getLongPref(streamItem.getId())));
            }
            case 5: {
                MatchItem matchItem = (MatchItem) value;
                matchItem.getClass();
                int indexOf = mainActivity.recentCompetitions.indexOf(matchItem.item);
                // Yields an ordering key: a competition at index 2 gives 2, and one missing from
                // recentCompetitions gives Integer.MAX_VALUE, so it compares after every listed
                // index.
                return Integer.valueOf(indexOf < 0 ? Integer.MAX_VALUE : indexOf);
            }
            case 6: {
                JSONArray jsonArray = (JSONArray) value;
                jsonArray.getClass();
                return mainActivity.importPlaylists(jsonArray);
            }
            case 7: {
                String pin = (String) value;
                pin.getClass();
                // Uses the same preference key as the enabling branch, but leaves the status label
                // alone and only shows a confirmation toast.
                mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putString("pref_parental_pin", pin).apply();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.parental_lock_pin_changed_toast), Toast.LENGTH_SHORT).show();
                return kotlinUnit;
            }
            case 8: {
                List list = (List) value;
                if (!list.isEmpty()) {
                    // Empty lists are ignored; a non-empty one is handed to a TaskRunnable of kind
                    // 17 through runOnUiThread.
                    mainActivity.runOnUiThread(new TaskRunnable(list, mainActivity, (byte) 17));
                }
                return kotlinUnit;
            }
            default: {
                List list = (List) value;
                if (!list.isEmpty()) {
                    mainActivity.runOnUiThread(new TaskRunnable(list, mainActivity, (byte) 17));
                }
                return kotlinUnit;
            }
        }
    }
}
