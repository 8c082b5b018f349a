/*
 * Declares the operations a popup list must offer: showing state, adapter, background, prompt,
 * width, offsets, selection and dismissal. Callers can drive any implementation through these same
 * calls.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {
    void dismiss();

    Drawable getBackground();

    CharSequence getPrompt();

    int getSelectedItemPosition();

    int getWidth();

    boolean isShowing();

    void setAdapter(ListAdapter adapter);

    void setBackground(Drawable d);

    void setHorizontalOffset(int px);

    void setPrompt(CharSequence prompt);

    void setSelection(int x, int y);

    void setVerticalOffset(int px);

    void setWidth(int px);
}
