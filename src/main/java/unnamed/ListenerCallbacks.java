/*
 * Start, stop and destroy hooks that an implementing listener must handle.
 */
package unnamed;

public interface ListenerCallbacks {
    void onDestroy();

    void onStart();

    void onStop();
}
