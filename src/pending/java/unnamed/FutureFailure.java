/*
 * Holds the Throwable behind a failed future; the constructor throws NullPointerException on a
 * null cause.
 */
package unnamed;

public final class FutureFailure {
    static {
        new FutureFailure(new ErrorMessage("Failure occurred while trying to finish a future.", (byte) 3));
    }

    public final Throwable cause;

    public FutureFailure(Throwable cause) {
        cause.getClass();
        this.cause = cause;
    }
}
