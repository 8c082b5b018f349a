/*
 * Adds nothing to SettingsBuilderBase beyond a constructor that forwards a ProtoMessage to it.
 */
package unnamed;

public final class ControllerWrapper extends SettingsBuilderBase {
    public ControllerWrapper(ProtoMessage message) {
        super(message);
    }
}
