/*
 * Invoked by a list dialog with the dialog and the chosen index. It closes the dialog and saves
 * the index as the clock position for the current home style. It then refreshes the clock and the
 * settings labels and confirms with the chosen label.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.example.ibofast.MainActivity;

import kotlin.jvm.functions.Function2;

/**
 * A choice in a list dialog whose labels are given, by kind; 15 is the place of the home clock,
 * kept per home style (0 default, 1 hidden, 2-4 top left/centre/right, 5-6 bottom left/right).
 */
public final class TaggedChoiceListener implements Function2 {
    public final byte kind;
    public final MainActivity activity;
    public final String[] labels;

    public TaggedChoiceListener(MainActivity activity, String[] labels, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.labels = labels;
    }

    @Override
    public final Object invoke(Object dialogArg, Object whichArg) {
        DialogInterface dialog = (DialogInterface) dialogArg;
        // The tapped row's index also indexes labels, so labels must list the rows in dialog
        // order.
        int which = (Integer) whichArg;
        MainActivity activity = this.activity;
        dialog.dismiss();
        activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                .putInt("pref_home_clock_pos_".concat(activity.getHomeStyle()), which).apply();
        // Passes whether home is the current screen, so the clock is redrawn for the place it now
        // belongs.
        activity.updateClock(activity.currentScreen == ContentSection.HOME);
        activity.refreshSettingsLabels();
        // An index outside labels throws ArrayIndexOutOfBoundsException here, after the value has
        // already been saved.
        Toast.makeText(activity, this.labels[which], Toast.LENGTH_SHORT).show();
        return kotlin.Unit.INSTANCE;
    }
}
