/*
 * Holds a mutable Cursor reference in a single public field.
 */
package unnamed;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;
}
