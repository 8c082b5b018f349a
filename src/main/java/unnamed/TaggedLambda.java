/*
 * Formats one query parameter of the stored link for a log, given the parameter name, without ever
 * showing its value.
 */
package unnamed;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

/**
 * Kind 5: writes a query parameter of a link ([uri]) for a log with its value hidden
 * ("name=***"), or "name=" when it has none.
 */
public final class TaggedLambda implements Function1<Object, CharSequence> {
    public final Uri uri;
    public final byte kind;

    public TaggedLambda(Uri uri, byte kind) {
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object name) {
        switch (kind) {
            case 5:
            default:
                String value = uri.getQueryParameter((String) name);
                // An empty value counts as missing: with "?token=" the result is "token=", with
                // "?token=x" it is "token=***".
                return name + "=" + (value == null || value.isEmpty() ? "" : "***");
        }
    }
}
