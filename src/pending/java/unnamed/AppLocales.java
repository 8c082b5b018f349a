/*
 * Wraps a locale list and can build one from a comma-separated string of language tags. It falls
 * back to a default captured once from LocaleLists.getDefault when the class loads. Equality goes
 * through the wrapper, while hashCode and toString use the wrapped LocaleList.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class AppLocales {
    public static final AppLocales defaultLocales;
    public final LocaleListWrapper wrapper;

    public AppLocales(LocaleListWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * A null or empty string returns the shared default instance. Splitting with limit -1 keeps
     * empty pieces, so "en,fr," yields three tags, the last one empty, and each goes through
     * LocaleTags.forLanguageTag.
     */
    public static AppLocales parseTags(String tags) {
        if (tags == null || tags.isEmpty()) {
            return defaultLocales;
        }
        String[] tagsArray = tags.split(",", -1);
        int length = tagsArray.length;
        Locale[] locales = new Locale[length];
        for (int i = 0; i < length; i++) {
            Locale locale = LocaleTags.forLanguageTag(tagsArray[i]);
            locales[i] = locale;
        }
        LocaleList localeList = LocaleLists.create(locales);
        LocaleListWrapper wrapper = new LocaleListWrapper(localeList);
        return new AppLocales(wrapper);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof AppLocales) {
            LocaleListWrapper wrapper = ((AppLocales) other).wrapper;
            if (this.wrapper.equals(wrapper)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.wrapper.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.wrapper.localeList.toString();
    }

    static {
        LocaleList localeList = LocaleLists.getDefault();
        LocaleListWrapper wrapper = new LocaleListWrapper(localeList);
        defaultLocales = new AppLocales(wrapper);
    }

}
