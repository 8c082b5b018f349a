/*
 * Immutable record of a found device. Each construction draws the next value from a process-wide
 * atomic counter, so priorities rise strictly in creation order, even across threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Another instance of the app found on the local network: its device id, the name it shows, and
 * the address of its link server. priority is the order in which devices were found, so a list
 * sorted by it keeps the first found on top.
 */
public final class DeviceLinkRequest {
    /**
     * Starts at 0, so the first device gets priority 1; the counter never resets while the process
     * lives.
     */
    private static final AtomicInteger FOUND = new AtomicInteger();

    public final String deviceId;
    public final String name;
    public final String host;
    public final int port;
    public final int priority;

    public DeviceLinkRequest(String deviceId, String name, String host, int port) {
        this.deviceId = deviceId;
        this.name = name;
        this.host = host;
        this.port = port;
        this.priority = FOUND.incrementAndGet();
    }
}
