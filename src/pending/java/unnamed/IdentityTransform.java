/*
 * Returns each Payload unchanged, as a Transformer that does nothing.
 */
package unnamed;

public final class IdentityTransform implements Transformer {
    @Override
    public final Payload apply(Payload data) {
        return data;
    }
}
