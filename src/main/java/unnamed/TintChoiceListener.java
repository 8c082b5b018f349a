/*
 * Handles a tap in one of two single-choice colour dialogs. The tapped position indexes a list of
 * keys or names, and the choice is stored or applied through the activity. Kind 0 saves a cursor
 * colour key in the preferences and refreshes the settings labels, and any other kind applies a
 * home tint. The dialog is dismissed in every case.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.example.ibofast.MainActivity;

import kotlin.jvm.functions.Function2;

/**
 * A colour picked in a list dialog, by kind: 0 the focus cursor colour (CursorColors, the current
 * key given), 1 the home tint of the current profile (MainActivity.tintNames).
 */
public final class TintChoiceListener implements Function2 {
    public final byte kind;
    public final MainActivity activity;
    public final String current;

    public TintChoiceListener(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.current = null;
    }

    public TintChoiceListener(String current, MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.current = current;
    }

    @Override
    public final Object invoke(Object dialogArg, Object whichArg) {
        DialogInterface dialog = (DialogInterface) dialogArg;
        int which = (Integer) whichArg;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                // which must be a valid index of CursorColors.KEYS, and for other kinds of
                // tintNames, or get throws before the dialog is dismissed.
                String key = CursorColors.KEYS.get(which);
                // Picking the colour already in use changes nothing.
                if (!Checks.areEqual(key, this.current)) {
                    activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putString("pref_cursor_color", key).apply();
                    activity.refreshSettingsLabels();
                }
                break;
            }
            default: {
                activity.setHomeTint(activity.tintNames.get(which));
                break;
            }
        }
        // Dismissal happens for both kinds, including a re-pick of the cursor colour already in
        // use.
        dialog.dismiss();
        return kotlin.Unit.INSTANCE;
    }
}
