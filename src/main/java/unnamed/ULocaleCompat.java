/*
 * Static wrappers over ICU ULocale; each Object argument must be a ULocale, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class ULocaleCompat {
    public static ULocale fromLocale(Locale locale) {
        return ULocale.forLocale(locale);
    }

    public static ULocale addLikelySubtags(Object obj) {
        return ULocale.addLikelySubtags((ULocale) obj);
    }

    public static String getScript2(Object obj) {
        return ((ULocale) obj).getScript();
    }
}
