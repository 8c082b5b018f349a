/*
 * Returns insets shrunk by the given amounts through the platform's WindowInsets.inset and wraps
 * them with no view; setting a display cutout does nothing here.
 */
package unnamed;

import android.view.WindowInsets;

public class Api30WindowInsets extends Api29WindowInsets {

	public Api30WindowInsets(WindowInsetsCompat host, WindowInsets insets) {
		super(host, insets);
	}

	@Override
	public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
		return WindowInsetsCompat.toWindowInsetsCompat(this.platformInsets.inset(left, top, right, bottom), null);
	}

	@Override
	public void setDisplayCutout(Insets insets) {
	}
}
