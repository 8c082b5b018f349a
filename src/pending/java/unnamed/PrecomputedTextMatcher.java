/*
 * Accepts only text that is a PrecomputedText instance, passing 0 to the TextMatcher constructor.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedTextMatcher extends TextMatcher {

    @Override
    public final boolean accepts(CharSequence charSequence) {
        return charSequence instanceof PrecomputedText;
    }

    public PrecomputedTextMatcher() {
        super(0);
    }
}
