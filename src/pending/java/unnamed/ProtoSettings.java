/*
 * Lite message holding three ints, which registers its default instance with MessageLite when the
 * class loads. dynamicMethod maps operation ids to results in the same way as ProtoRecord.
 */
package unnamed;

public final class ProtoSettings extends MessageLite {
    private static final ProtoSettings DEFAULT_INSTANCE;
    private int valueA;
    private int valueB;
    private int valueC;

    static {
        ProtoSettings protoSettings = new ProtoSettings();
        DEFAULT_INSTANCE = protoSettings;
        MessageLite.registerDefaultInstance(ProtoSettings.class, protoSettings);
    }

    // Answers the generated-message operations selected by methodId.
    @Override // unnamed.MessageLite
    public final Object dynamicMethod(int methodId, MessageLite messageLite) {
        int index = methodId - 1;
        // methodId 1 yields byte 1, 3 yields schema info, 4 a fresh instance, 5 a builder over the
        // default, and 6 the default; other ids, including 2, yield null.
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoSettingsBuilder(DEFAULT_INSTANCE);
                }
                return new ProtoSettings();
            }
            // The schema objects put ValueVerifier.DEFAULT at positions 2 and 4 among the field
            // entries.
            Object[] objects = new Object[5];
            objects[0] = "";
            objects[1] = "";
            ValueVerifier verifier = ValueVerifier.DEFAULT;
            objects[2] = verifier;
            objects[3] = "";
            objects[4] = verifier;
            return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
        }
        return (byte) 1;
    }
}
