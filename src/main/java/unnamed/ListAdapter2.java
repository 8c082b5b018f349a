package unnamed;

import com.example.ibofast.MainActivity;

/**
 * Runs once the focus has settled on a row of a list, by kind. 3: the live channel list: near the
 * end of the channels loaded, while the category has more, the next page is loaded.
 */
public final class ListAdapter2 implements Runnable {
    /** How close to the end of the loaded channels the next page is asked for. */
    public static final int PREFETCH_ROWS = 20;

    public final byte kind;
    public final MainActivity activity;
    public final int position;

    public ListAdapter2(MainActivity activity, int position, int kind) {
        this.kind = (byte) kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        activity.pendingPositionCheck = null;
        if (activity.hasMoreStreams && position >= activity.visibleStreams.size() - PREFETCH_ROWS) {
            activity.loadNextLivePage();
        }
    }
}
