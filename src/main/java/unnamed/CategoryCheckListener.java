/*
 * Applies a choice made in a list dialog whose row positions map to string keys. The four
 * constructors fill different subsets of the fields. Kind 10 and the default branch read prefs, so
 * they need one of the two constructors that set it. Kinds 4 and 8 open the app's private
 * preferences themselves. invoke dismisses the dialog first, then stores the key under the
 * preference its kind selects and refreshes the screen.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.example.ibofast.MainActivity;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * A key picked in a list dialog whose rows follow a list of keys, by kind: 4 the app font, 8 the
 * home style (both redraw the screens: the activity is recreated), 10 the list font, 11 the list
 * colour of the current profile.
 */
public final class CategoryCheckListener implements Function2 {
    public final byte kind;
    public final MainActivity activity;
    public final List keys;
    public final String current;
    public final SharedPreferences prefs;

    public CategoryCheckListener(String[] keys, String current, MainActivity activity, byte kind) {
        this.kind = kind;
        // Arrays.asList wraps the array without copying, so each row position is the same index in
        // the array.
        this.keys = Arrays.asList(keys);
        this.current = current;
        this.activity = activity;
        this.prefs = null;
    }

    public CategoryCheckListener(List keys, String current, MainActivity activity, byte kind) {
        this.kind = kind;
        this.keys = keys;
        this.current = current;
        this.activity = activity;
        this.prefs = null;
    }

    public CategoryCheckListener(MainActivity activity, String current, SharedPreferences prefs, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.current = current;
        this.prefs = prefs;
        // The keys are taken from the activity's list once, when the listener is built.
        this.keys = activity.listFontKeys;
    }

    public CategoryCheckListener(SharedPreferences prefs, MainActivity activity, List keys, byte kind) {
        this.kind = kind;
        this.prefs = prefs;
        this.activity = activity;
        this.keys = keys;
        this.current = null;
    }

    @Override
    public final Object invoke(Object dialogArg, Object whichArg) {
        DialogInterface dialog = (DialogInterface) dialogArg;
        int which = (Integer) whichArg;
        MainActivity activity = this.activity;
        // which is the clicked row. It must lie within keys, or get throws before the dialog is
        // dismissed.
        String key = (String) this.keys.get(which);
        dialog.dismiss();
        switch (this.kind) {
            case 4: {
                // Choosing the font that is already current writes nothing and does not recreate
                // the activity.
                if (!Checks.areEqual(key, this.current)) {
                    activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putString("pref_app_font", key).apply();
                    activity.recreate();
                }
                break;
            }
            case 8: {
                // After the recreate the home screen shows the new style.
                if (!Checks.areEqual(key, this.current)) {
                    // The style and the force-home flag are written in one edit, so both are saved
                    // before recreate runs.
                    activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                            .putString(ColorPalette.themeKey, key)
                            .putBoolean("pref_force_home_after_style", true).apply();
                    activity.recreate();
                }
                break;
            }
            case 10: {
                // Unlike kinds 4 and 8, there is no recreate here; only the settings labels are
                // refreshed.
                this.prefs.edit().putString("pref_list_font", key).apply();
                activity.refreshSettingsLabels();
                break;
            }
            // Every other kind, 11 included, saves the colour under a key extended by
            // appendSessionKey, then re-applies the colours and the labels.
            default: {
                this.prefs.edit().putString(activity.appendSessionKey("pref_list_color"), key).apply();
                activity.applyColorTheme();
                activity.refreshSettingsLabels();
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
