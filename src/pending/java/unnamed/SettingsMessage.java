/*
 * Holds four settings fields and one shared default instance, which is created and registered with
 * MessageLite once when the class loads. dynamicMethod maps an integer code to a result object,
 * and most results refer to that default instance.
 */
package unnamed;

public final class SettingsMessage extends MessageLite {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private Policy policy_;
    private int maxSize_;
    private int count_;
    private int timeoutMs_;

    static {
        // Built in the static initializer so that DEFAULT_INSTANCE is set before dynamicMethod can
        // read it.
        SettingsMessage defaultInstance = new SettingsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        MessageLite.registerDefaultInstance(SettingsMessage.class, defaultInstance);
    }

    // Dispatches on the requested operation: initialization state, message info, new instance, builder or default instance.
    @Override
    public final Object dynamicMethod(int i, MessageLite fragment) {
        // Shifts the code down by one, so i = 1 selects case 0 and i = 6 selects case 5. An i of 2
        // or any out-of-range code falls to default and yields null.
        int idx = i - 1;
        Object result;
        switch (idx) {
            case 0:
                result = (byte) 1;
                break;
            case 2:
                Object[] args = new Object[]{
                        "",
                        "",
                        "",
                        ""
                };
                result = new RawMessageInfo(DEFAULT_INSTANCE, "", args);
                break;
            case 4:
                result = new InstanceWrapper(DEFAULT_INSTANCE);
                break;
            case 5:
                result = DEFAULT_INSTANCE;
                break;
            case 3:
                result = new SettingsMessage();
                break;
            default:
                result = null;
                break;
        }

        return result;
    }
}
