/*
 * Static shared state: atomic started and stopped flags, plus a constant mode of zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LifecycleFlags {
    public static final int mode = 0;
    public static final AtomicBoolean started = new AtomicBoolean();
    public static final AtomicBoolean stopped = new AtomicBoolean();
}
