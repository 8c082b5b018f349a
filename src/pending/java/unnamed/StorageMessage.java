/*
 * A message type with four int fields and a list of StorageEntry items, answering the MessageLite
 * framework's numbered dispatch requests.
 */
package unnamed;

public final class StorageMessage extends MessageLite
{
    private static final StorageMessage DEFAULT_INSTANCE;
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private ProtoListBase entries;
    
    public StorageMessage() {
        // Entries start as the shared empty list, so a new message never holds a null list.
        this.entries = ObjectArrayList.EMPTY;
    }
    
    @Override
    public final Object dispatch(final int n, final MessageLite messageLite) {
        // Request number n maps to case n - 1; for example, 6 returns the shared default, 5
        // returns a wrapper around it, and unknown numbers return null.
        switch (n - 1) {
            default: {
                return null;
            }
            case 4: {
                return new InstanceWrapper(StorageMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return StorageMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new StorageMessage();
            }
            case 2: {
                return new RawMessageInfo(StorageMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", StorageEntry.class, });
            }
            case 0: {
                return (byte) 1;
            }
        }
    }
    
    static {
        MessageLite.registerDefaultInstance(StorageMessage.class, DEFAULT_INSTANCE = new StorageMessage());
    }
}
