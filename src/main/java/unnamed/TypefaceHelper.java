/*
 * Wraps Typeface.create with an explicit weight and italic flag, an overload available from API
 * level 28.
 */
package unnamed;

import android.graphics.Typeface;

public abstract class TypefaceHelper {
    public static Typeface createTypeface(Typeface baseTypeface, int weight, boolean italic) {
        return Typeface.create(baseTypeface, weight, italic);
    }
}
