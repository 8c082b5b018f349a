/*
 * Shared array of the two element handlers, default first.
 */
package unnamed;

public abstract class ConstantsHolder {
    public static final ElementHandler[] HANDLERS = {ElementHandlers.DEFAULT, ElementHandlers.ALTERNATE};
}
