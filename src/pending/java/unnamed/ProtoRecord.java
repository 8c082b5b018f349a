/*
 * Lite message with three flags, a nested message, a string, two longs and a list; its default
 * instance is registered with MessageLite when the class loads. dynamicMethod serves the
 * per-message operations: a byte result, schema info, a new instance, a builder seeded from the
 * default, or the default itself.
 */
package unnamed;

public final class ProtoRecord extends MessageLite {
    private static final ProtoRecord DEFAULT_INSTANCE;
    private static final MessageParser PARSER = new ApiClientFactory((byte) 29);
    private int bitField0;
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private NestedMessage subMessage;
    private String stringValue = "";
    private long timestampA;
    private long timestampB;
    /**
     * Starts as the shared DefaultProtoList.EMPTY rather than a list of its own.
     */
    private ProtoList listValue = DefaultProtoList.EMPTY;

    static {
        ProtoRecord protoRecord = new ProtoRecord();
        DEFAULT_INSTANCE = protoRecord;
        MessageLite.registerDefaultInstance(ProtoRecord.class, protoRecord);
    }

    // Answers the generated-message operations selected by methodId.
    @Override // unnamed.MessageLite
    public final Object dynamicMethod(int methodId, MessageLite messageLite) {
        // methodId 1 returns byte 1, 3 returns schema info, 4 a new instance, 5 a builder, and 6
        // the default instance; 2 and any other id return null.
        int index = methodId - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoRecordBuilder(DEFAULT_INSTANCE);
                }
                return new ProtoRecord();
            }
            Object[] objects = {"", "", "", "", "", "", ApiClientFactory.FIELD_VERIFIER, "", "", ""};
            return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
        }
        return (byte) 1;
    }
}
