/*
 * Combines the start and end callbacks of every item in the owner AnimationGroup into one pair of
 * listener calls. The first onStart of a run calls the group listener's onStop once. Each onEnd is
 * counted, and when the count reaches the number of items the listener's onDestroy runs. The
 * counter and flag are then reset and the group is marked not running.
 */
package unnamed;

public final class AnimationCallbackCounter extends CloseUtil {
    public final AnimationGroup owner;
    public boolean notified;
    public int finishedCount;

    public AnimationCallbackCounter(AnimationGroup outer) {
        super((byte)20);
        this.owner = outer;
        this.notified = false;
        this.finishedCount = 0;
    }

    @Override  
    public final void onStart() {
        // The notified flag lets only the first item start in a run reach the listener.
        if(!this.notified) {
            this.notified = true;
            AnimationGroup outer = this.owner;
            ListenerCallbacks listener = outer.listener;
            if(listener != null) {
                listener.onStop();
            }
        }
    }

    @Override  
    public final void onEnd() {
        ++this.finishedCount;
        AnimationGroup outer = this.owner;
        // With three items, the third onEnd fires the listener and resets the state for the next
        // run.
        if(this.finishedCount == outer.items.size()) {
            ListenerCallbacks listener = outer.listener;
            if(listener != null) {
                listener.onDestroy();
            }

            this.finishedCount = 0;
            this.notified = false;
            outer.running = false;
        }
    }
}
