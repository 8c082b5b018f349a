/*
 * Declares an abstract RemoteServiceStub that also implements Observer, with UNSET fixed at zero.
 */
package unnamed;

public abstract class BaseCodes extends RemoteServiceStub implements Observer {
    public static final int UNSET = 0;
}
