/*
 * Abstract base that adds one constant, DEFAULT, set to 0 in a static initializer.
 */
package unnamed;

public abstract class BaseConstants extends RemoteServiceStub implements ConstantsInterface {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }
}
