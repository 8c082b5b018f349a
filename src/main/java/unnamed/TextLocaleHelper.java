/*
 * Static wrappers that parse comma-separated language tags into a LocaleList and apply it as a
 * TextView's text locales.
 */
package unnamed;

import android.os.LocaleList;
import android.widget.TextView;

public abstract class TextLocaleHelper {
    public static LocaleList parseLocales(String tags) {
        return LocaleList.forLanguageTags(tags);
    }

    public static void applyTextLocales(TextView textView, LocaleList locales) {
        textView.setTextLocales(locales);
    }
}
