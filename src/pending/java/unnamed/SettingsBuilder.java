/*
 * Builder wrapper over a SettingsMessage that reads and writes its Settings field.
 */
package unnamed;

public final class SettingsBuilder extends SettingsBuilderBase {
    public SettingsBuilder(MessageLite messageLite) {
        super(messageLite);
    }

    public final void setSettings(Settings settings) {
        // Called before each write so the message may be changed. The getter below reads without
        // this step.
        ensureMutable();
        SettingsMessage.setSettings((SettingsMessage) this.message, settings);
    }

    public final Settings getSettings() {
        return ((SettingsMessage) this.message).getSettings();
    }
}
