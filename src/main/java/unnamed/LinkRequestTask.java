/*
 * One Runnable class for three steps selected by kind, with first, second and third meaning
 * different things per kind. Kinds 0 and 1 block in the controller on the thread that runs them.
 * They then post to controller.handler, so the callback in third runs on that handler's thread.
 * Kind 2 is the posted step: first is the callback and second the answer.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Device-link requests, by kind: 0 asks a device to link (off the main thread) and hands the
 * answer to the callback on the main thread; 1 fetches a linked device's playlists and hands them
 * (or null) to the callback on the main thread; 2 is that hand-over of an answer.
 */
public final class LinkRequestTask implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public LinkRequestTask(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PlaybackController controller = (PlaybackController) this.first;
                boolean linked = controller.requestLink((DeviceLinkRequest) this.second);
                // The callback moves into first and the Boolean into second, matching what kind 2
                // reads, and third is left null.
                controller.handler.post(new LinkRequestTask(this.third, Boolean.valueOf(linked), null, (byte) 2));
                return;
            }
            case 1: {
                PlaybackController controller = (PlaybackController) this.first;
                // fetchPlaylists runs here, before posting. Only its result, possibly null, is
                // posted together with the callback in a TaskRunnable of kind 11.
                controller.handler.post(new TaskRunnable(this.third, controller.fetchPlaylists((DeviceLinkRequest) this.second), (byte) 11));
                return;
            }
            default:
                ((Function1) this.first).invoke(this.second);
                return;
        }
    }
}
