/*
 * Static helpers that pass an icon, a content description and the collapsed-view flag straight to
 * a Notification.BigPictureStyle. Each helper makes exactly one call on the given style and
 * returns nothing.
 */
package unnamed;

import android.app.Notification;
import android.graphics.drawable.Icon;

public abstract class BigPictureStyleCompat
{
    public static void setBigPicture(final Notification.BigPictureStyle bigPictureStyle, final Icon icon) {
        bigPictureStyle.bigPicture(icon);
    }
    
    public static void setContentDescription(final Notification.BigPictureStyle bigPictureStyle, final CharSequence charSequence) {
        bigPictureStyle.setContentDescription(charSequence);
    }
    
    public static void setShowBigPictureWhenCollapsed(final Notification.BigPictureStyle bigPictureStyle, final boolean showBigPictureWhenCollapsed) {
        bigPictureStyle.showBigPictureWhenCollapsed(showBigPictureWhenCollapsed);
    }
}
