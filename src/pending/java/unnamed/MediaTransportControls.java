/*
 * Only forwards a platform MediaController.TransportControls to the superclass constructor of c,
 * adding no behavior.
 */
package unnamed;

import android.media.session.MediaController;

public class MediaTransportControls extends android.support.v4.media.session.c {
    public MediaTransportControls(MediaController.TransportControls controls) {
        super(controls);
    }
}
