/*
 * A Runnable that forwards one video renderer event to an EventDispatcher through its static
 * helpers c or g, passing count and then timeMs. The constructor used sets the mode: the
 * (dispatcher, int, long) form gives mode 0 and calls c, and the (dispatcher, long, int) form
 * gives mode 1 and calls g.
 */
package unnamed;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class VideoEventRunnable implements Runnable {
    public final byte mode;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final int count;
    public final long timeMs;

    public VideoEventRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, int i, long j) {
        this.mode = 0;
        this.dispatcher = eventDispatcher;
        this.count = i;
        this.timeMs = j;
    }

    /**
     * Only the order of the int and long arguments tells this overload apart from the first one.
     */
    public VideoEventRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, long j, int i) {
        this.mode = 1;
        this.dispatcher = eventDispatcher;
        this.timeMs = j;
        this.count = i;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        int i = this.count;
        long j = this.timeMs;
        VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        switch (b) {
            case 0:
                VideoRendererEventListener.EventDispatcher.c(eventDispatcher, i, j);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.g(eventDispatcher, i, j);
                return;
        }
    }
}
