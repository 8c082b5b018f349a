/*
 * Callback pair receiving either a failure Throwable or a success result object.
 */
package unnamed;

public interface ResultCallback {
    void onFailure(Throwable error);

    void onSuccess(Object result);
}
