/*
 * Stores the chosen number of multi-view screens in the app's private preferences. It then
 * refreshes the settings labels so the new value is shown.
 */
package unnamed;

import android.content.Context;

import com.example.ibofast.MainActivity;

/**
 * Runs an activity action with a number, by kind; 1 sets the number of multi-view screens
 * ("pref_multiview_screens", 0 turns multi-view off).
 */
public final class ActivityIntAction implements Runnable {
    public final byte kind;
    public final MainActivity activity;
    public final int value;

    public ActivityIntAction(MainActivity activity, int value, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        // apply() writes to disk later, but the in-memory preferences already hold the value, so
        // the labels refreshed next can read it.
        this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putInt("pref_multiview_screens", this.value).apply();
        this.activity.refreshSettingsLabels();
    }
}
