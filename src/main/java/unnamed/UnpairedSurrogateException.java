/*
 * Argument error naming the unpaired surrogate's index and the end index.
 */
package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int atIndex, int endIndex) {
        super("Unpaired surrogate at index " + atIndex + " of " + endIndex);
    }
}
