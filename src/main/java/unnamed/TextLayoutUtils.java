/*
 * Builds a StaticLayout for text with the caller's paint, width and alignment. Line spacing and
 * font padding are read from a TextView, so the layout uses the same spacing settings as that
 * view.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

public abstract class TextLayoutUtils {
    public static StaticLayout createStaticLayout(CharSequence source, Layout.Alignment alignment, int width, TextView textView, TextPaint textPaint) {
        float spacingMultiplier;
        float spacingAdd;
        boolean includePad;
        spacingMultiplier = textView.getLineSpacingMultiplier();
        spacingAdd = textView.getLineSpacingExtra();
        includePad = textView.getIncludeFontPadding();
        // The spacing values are read at call time, so later changes to the view do not affect a
        // layout already built.
        return new StaticLayout(source, textPaint, width, alignment, spacingMultiplier, spacingAdd, includePad);
    }

    /**
     * Returns the view's current maximum line limit.
     */
    public static int getMaxLines(TextView textView) {
        return textView.getMaxLines();
    }
}
