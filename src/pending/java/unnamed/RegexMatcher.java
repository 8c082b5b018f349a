/*
 * Serializable wrapper with two modes set by the constructor. Kind 1 holds a compiled Pattern in
 * value and offers find, replace and match-sequence helpers. Kind 0, from the no-argument
 * constructor, holds whatever value is assigned later and only prints it. The Pattern-based
 * methods cast value, so they need kind 1.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexMatcher implements Serializable {
    public final byte kind;
    public Object value;

    @Override
    public final String toString() {
        byte b = this.kind;
        if (b == 0) {
            // String.valueOf prints "null" while value is unset.
            return String.valueOf(this.value);
        }
        // Pattern.toString returns the source regex, so the flags set by the two-argument
        // constructor are not shown.
        String pattern = ((Pattern) this.value).toString();
        pattern.getClass();
        return pattern;
    }

    public RegexMatcher(String str) {
        this.kind = 1;
        Pattern compile = Pattern.compile(str);
        compile.getClass();
        this.value = compile;
    }

    public RegexMatcher() {
        this.kind = 0;
    }

    public RegexMatcher(String str, int options) {
        this.kind = 1;
        // Always CASE_INSENSITIVE | UNICODE_CASE; the second argument is not used.
        Pattern compile = Pattern.compile(str, 66);
        compile.getClass();
        this.value = compile;
    }

    public boolean containsMatch(String input) {
        // find looks for a match anywhere in the input, not a whole-string match.
        return ((Pattern) this.value).matcher(input).find();
    }

    public String replaceMatches(String input, Callback callback) {
        Matcher inputMatcher = ((Pattern) this.value).matcher(input);
        // The search starts at index 0; a null result means no match, and the input comes back as
        // is.
        RegexMatch match = RegexUtils.findMatch(inputMatcher, 0, input);
        if (match == null) {
            return input.toString();
        }
        int length = input.length();
        StringBuilder sb = new StringBuilder(length);
        int i = 0;
        do {
            Matcher matcher = match.matcher;
            // Copies the unmatched text from i up to the range's first index, then the callback's
            // text for the match; i then resumes just past the range's last index.
            sb.append(input, i, MathUtils.range(matcher.start(), matcher.end()).first);
            sb.append((CharSequence) callback.invoke(match));
            i = MathUtils.range(matcher.start(), matcher.end()).last + 1;
            match = match.next();
            // The loop stops once i reaches the end or matches run out; any text after the last
            // match is appended below.
            if (i >= length) {
                break;
            }
        } while (match != null);
        if (i < length) {
            sb.append(input, i, length);
        }
        return sb.toString();
    }

    public static GeneratedSequence matchSequence(RegexMatcher matcher, String input) {
        matcher.getClass();
        input.getClass();
        if (input.length() < 0) {
            throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: " + input.length());
        }
        // The sequence is built around a MainActionTask of kind 5 holding this matcher and the
        // input, and matches are produced by that task, not here.
        MainActionTask task = new MainActionTask(matcher, input, (byte) 5);
        Sequences sequences = Sequences.DEFAULT;
        return new GeneratedSequence(task);
    }

    public String replaceAllText(String text, String replacement) {
        // replaceAll treats $ and \ in the replacement as group references and escapes, so literal
        // text needs Matcher.quoteReplacement.
        String replaced = ((Pattern) this.value).matcher(text).replaceAll(replacement);
        replaced.getClass();
        return replaced;
    }
}
