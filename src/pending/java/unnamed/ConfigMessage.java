/*
 * A message type with five int fields and a boolean. Its dispatch answers the MessageLite
 * framework's numbered requests with a new instance, the shared default, a wrapper around the
 * default, the schema info or the byte 1.
 */
package unnamed;

public final class ConfigMessage extends MessageLite
{
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private boolean enabled;
    private int fifthValue;
    @Override
    public final Object dispatch(final int n, final MessageLite messageLite) {
        // Requests are numbered from 1, so n - 1 maps request 4 to case 3, a new empty message;
        // unknown numbers return null.
        switch (n - 1) {
            default: {
                return null;
            }
            case 4: {
                return new InstanceWrapper(ConfigMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return ConfigMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new ConfigMessage();
            }
            case 2: {
                return new RawMessageInfo(ConfigMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", KotlinUnit.VARIANT_28, "", KotlinUnit.VARIANT_27, "", ValueVerifier.VERIFIER, "", "", });
            }
            case 0: {
                return (byte) 1;
            }
        }
    }
    
    static {
        // The default instance is created and registered once, when the class loads, before any
        // dispatch call can return it.
        MessageLite.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE = new ConfigMessage());
    }
}
