/*
 * A Consumer that replays one load event, with its load info and media data, on whichever
 * MediaSourceEventListener it is given. The variant byte chooses which EventDispatcher static
 * method delivers the event.
 */
package unnamed;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

public final class LoadEventConsumer implements Consumer
{
    /**
     * 0 selects EventDispatcher.f, and every other value selects g.
     */
    public final byte variant;
    /**
     * Goes first in the argument list of the chosen static method, before the stored event data
     * and the listener.
     */
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    
    public LoadEventConsumer(final MediaSourceEventListener.EventDispatcher dispatcher, final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData, final byte variant) {
        this.variant = variant;
        this.dispatcher = dispatcher;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }
    
    @Override
    public final void accept(final Object o) {
        switch (this.variant) {
            default: {
                final MediaSourceEventListener.EventDispatcher dispatcher = this.dispatcher;
                final LoadEventInfo loadEventInfo = this.loadEventInfo;
                final MediaLoadData mediaLoadData = this.mediaLoadData;
                // The argument must be a MediaSourceEventListener, or this cast throws
                // ClassCastException; the dispatcher and both event objects are passed on
                // unchanged.
                final MediaSourceEventListener mediaSourceEventListener = (MediaSourceEventListener)o;
                MediaSourceEventListener.EventDispatcher.g(dispatcher, loadEventInfo, mediaLoadData, mediaSourceEventListener);
                return;
            }
            case 0: {
                final MediaSourceEventListener.EventDispatcher dispatcher2 = this.dispatcher;
                final LoadEventInfo loadEventInfo2 = this.loadEventInfo;
                final MediaLoadData mediaLoadData2 = this.mediaLoadData;
                final MediaSourceEventListener mediaSourceEventListener2 = (MediaSourceEventListener)o;
                MediaSourceEventListener.EventDispatcher.f(dispatcher2, loadEventInfo2, mediaLoadData2, mediaSourceEventListener2);
                return;
            }
        }
    }
}
