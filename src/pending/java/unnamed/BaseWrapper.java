/*
 * A concrete subclass of SettingsBuilderBase that hands the given MessageLite to the superclass
 * constructor.
 */
package unnamed;

public final class BaseWrapper extends SettingsBuilderBase {
    public BaseWrapper(MessageLite messageLite) {
        super(messageLite);
    }
}
