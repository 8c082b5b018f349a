/*
 * A singleton context element that is its own key. get returns itself only for that key, and
 * removing that key leaves NoContext.instance. Adding NoContext changes nothing; any other context
 * is folded onto this one with ContextFolder mode 8.
 */
package unnamed;

public final class EmptyContext implements ContextElement, ContextKey {
    public static final EmptyContext instance = new EmptyContext();

    @Override
    public final ContextKey getKey() {
        return this;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // As a single element, it applies the operation exactly once.
        return operation.invoke(initial, this);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        if (Checks.equal(this, key)) {
            return this;
        }
        return null;

    }

    @Override
    public final ContextValue minusKey(ContextKey key) {
        if (Checks.equal(this, key)) {
            return NoContext.instance;
        }
        return this;
    }

    @Override
    public final ContextValue plus(ContextValue context) {
        if (context == NoContext.instance) {
            return this;
        }
        return (ContextValue) context.fold(this, new ContextFolder((byte) 8));
    }

}
