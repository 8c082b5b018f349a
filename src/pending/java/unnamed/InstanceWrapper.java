/*
 * Passes a SettingsSource straight to SettingsBuilderBase and adds no behaviour.
 */
package unnamed;

public final class InstanceWrapper extends SettingsBuilderBase {

    public InstanceWrapper(SettingsSource source) {
        super(source);
    }
}
