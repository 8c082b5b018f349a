package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.example.ibofast.MainActivity;

import java.util.HashSet;
import java.util.List;

/**
 * Saves the home buttons ticked in the lock dialog (MainActivity.lockableHomeButtons, in the same
 * order as the ticks) as the set of buttons that ask for the parental PIN.
 */
public final class LockedButtonsSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences prefs;
    public final boolean[] checked;

    public LockedButtonsSaveListener(MainActivity activity, SharedPreferences prefs, boolean[] checked) {
        this.activity = activity;
        this.prefs = prefs;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List<String> buttons = this.activity.lockableHomeButtons;
        HashSet<String> locked = new HashSet<>();
        for (int i = 0; i < this.checked.length && i < buttons.size(); i++) {
            if (this.checked[i]) {
                locked.add(buttons.get(i));
            }
        }
        this.prefs.edit().putStringSet(this.activity.lockedHomeButtonsKey, locked).apply();
    }
}
