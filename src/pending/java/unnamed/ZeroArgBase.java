/*
 * Abstract base whose two constructors both pass 0 to AbstractBase.
 */
package unnamed;

public abstract class ZeroArgBase extends AbstractBase {
    public ZeroArgBase() {
        super(0);
    }

    // 参数被忽略，始终以 0 构造
    public ZeroArgBase(int ignored) {
        super(0);
    }
}
