/*
 * Static pass-throughs to TextView, PrecomputedText and ICU DecimalFormatSymbols methods, so call
 * sites reach them through one class. asCharSequence returns its argument unchanged, typed as
 * CharSequence.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract class TextApiHelper {
    public static CharSequence asCharSequence(PrecomputedText styledText) {
        return styledText;
    }

    public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int firstBaselineToTopHeight) {
        textView.setFirstBaselineToTopHeight(firstBaselineToTopHeight);
    }

    public static String[] getDigitStrings(DecimalFormatSymbols instance) {
        return instance.getDigitStrings();
    }
}
