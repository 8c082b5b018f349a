/*
 * Runnable that carries a PlaybackController and a kind byte and dispatches on that byte in run.
 * Kinds 0 and 1 call the controller's searchTrigger only while the controller is running. Kind 2
 * calls searchFallback, and every other value calls knockQueued.
 */
package unnamed;

/**
 * Work of the device-link controller, by kind: 0 redraws the device list after a change (a device
 * found, linked or unlinked), 1 after NSD lost a device, 2 runs the fallback search, 3 is one
 * worker of that search.
 */
public final class ControllerTask implements Runnable {
    public final PlaybackController controller;
    public final byte kind;

    public ControllerTask(PlaybackController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlaybackController controller = this.controller;
        switch (this.kind) {
            case 0:
            case 1:
                // A released controller shows nothing any more.
                if (controller.running && controller.searchTrigger != null) {
                    controller.searchTrigger.run();
                }
                return;
            case 2:
                controller.searchFallback();
                return;
            // Any kind from 3 upward, or a negative byte, lands here.
            default:
                controller.knockQueued();
                return;
        }
    }
}
