/*
 * InputFilter that hands inserted text to EmojiManager when the manager's load state allows it.
 * Text passes unchanged in edit mode. In state 1 the inserted range is processed and returned. In
 * states 0 and 3 one lazily created EmojiTextWatcher is registered as an init callback and the
 * text passes unchanged; any other state also passes the text unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class EmojiInputFilter implements InputFilter {
    public EmojiTextWatcher watcher;
    public final TextView textView;

    public EmojiInputFilter(TextView textView2) {
        this.textView = textView2;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        TextView textView2 = this.textView;
        if (textView2.isInEditMode()) {
            return charSequence;
        }
        int loadState = EmojiManager.get().getLoadState();
        if (loadState != 0) {
            if (loadState == 1) {
                // Skips processing when the view's own current text is being inserted into an
                // empty destination at 0..0.
                if (i4 == 0 && i3 == 0 && spanned.length() == 0 && charSequence == textView2.getText()) {
                    return charSequence;
                }
                if (charSequence == null) {
                    return charSequence;
                }
                // Only the inserted range i..i2 is kept, so the source "abcd" with i=1 and i2=3 is
                // processed as "bc"; the return value replaces exactly that range.
                if (!(i == 0 && i2 == charSequence.length())) {
                    charSequence = charSequence.subSequence(i, i2);
                }
                return EmojiManager.get().process(charSequence, 0, charSequence.length());
            } else if (loadState != 3) {
                return charSequence;
            }
        }
        EmojiManager manager = EmojiManager.get();
        EmojiTextWatcher emojiTextWatcher = this.watcher;
        // The watcher is created once and reused, and registerInitCallback is called with that
        // same watcher on every such pass.
        if (emojiTextWatcher == null) {
            emojiTextWatcher = new EmojiTextWatcher(textView2, this);
            this.watcher = emojiTextWatcher;
        }
        manager.registerInitCallback(emojiTextWatcher);
        return charSequence;
    }
}
