/*
 * Reads one SharedPreferences value when called, with the type chosen by kind: 0 reads a boolean,
 * 1 an int, 2 a long, and anything else a string, returned boxed. The default is cast to the
 * matching wrapper, so it must be a Boolean, Integer, Long or String that fits kind, or the call
 * throws ClassCastException.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class SharedPreferencesReader implements Callable {
    public final SharedPreferences preferences;
    public final String key;
    public final Object defaultValue;
    public final byte kind;

    public SharedPreferencesReader(SharedPreferences preferences, String key,
                                   Object defaultValue, byte kind) {
        this.kind = kind;
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: return Boolean.valueOf(
                    preferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
            case 1: return Integer.valueOf(
                    preferences.getInt(key, ((Integer) defaultValue).intValue()));
            case 2: return Long.valueOf(
                    preferences.getLong(key, ((Long) defaultValue).longValue()));
            default: return preferences.getString(key, (String) defaultValue);
        }
    }
}
