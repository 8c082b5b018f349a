/*
 * Protocol-buffer-lite message with several scalar fields and one nested message, whose generic
 * hooks are supplied through dynamicMethod. A shared default instance is registered when the class
 * loads. It also serves as the prototype for the message info and for builders.
 */
package unnamed;

public final class ProtoMessage extends MessageLite {
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
    private int bitField0_;
    private boolean enabled_;
    private int index_;
    private int offset_;
    private int level_;
    private NestedMessage nestedMessage_;
    private int count_;
    private boolean flag_;

    static {
        // Registration runs once, during class initialization, so the default instance exists
        // before any lookup by class.
        MessageLite.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int i, MessageLite messageLite) {
        // The selector is shifted down by one. Selector 1 returns the byte 1, 3 the field schema,
        // 4 a fresh empty message, 5 a builder over the default instance and 6 the default
        // instance itself. Selector 2 and any other value return null.
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
            default:
                return null;
            case 2:
                // The object array mixes schema entries with the enum verifiers it lists.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", EnumVerifiers.INDEX_VERIFIER, "", EnumVerifiers.OFFSET_VERIFIER, "", EnumVerifierSet.LEVEL_VERIFIER, "", "", EnumVerifierSet.COUNT_VERIFIER, ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
