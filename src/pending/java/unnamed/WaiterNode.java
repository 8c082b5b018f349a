package unnamed;

public final class WaiterNode
{
    public static final WaiterNode SENTINEL;
    public volatile WaiterNode next;
    public volatile Thread waiterThread;
    
    public WaiterNode() {
        FutureBase.ATOMIC_HELPER.putThread(this, Thread.currentThread());
    }
    
    // Creates a node that is not bound to any thread.
    public WaiterNode(final int i) {
    }
    
    static {
        SENTINEL = new WaiterNode(0);
    }
}
