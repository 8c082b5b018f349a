/*
 * Immutable set of limits for an event store: a storage size cap, a load batch size, a
 * critical-section timeout, a clean-up age and a per-row blob size. DEFAULT holds one preset
 * instance. equals, hashCode and toString all cover the same five fields, so two configs with
 * equal values compare equal and hash alike, and can stand in for each other as map keys.
 */
package unnamed;

public final class EventStoreConfig {
    public static final EventStoreConfig DEFAULT;
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    static {
        // 10485760 is 10 × 1024 × 1024 and 81920 is 80 × 1024; the batch size is 200 and the
        // timeout is 10000.
        EventStoreConfig eventStore = new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81920);
        DEFAULT = eventStore;
    }

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs,
            long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        boolean z = false;

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof EventStoreConfig)) return false;

        EventStoreConfig eventStoreConfig = (EventStoreConfig) obj;

        // All five fields must match; a difference in any single field makes the configs unequal.
        if (this.maxStorageSizeInBytes == eventStoreConfig.maxStorageSizeInBytes && this.loadBatchSize == eventStoreConfig.loadBatchSize && this.criticalSectionEnterTimeoutMs == eventStoreConfig.criticalSectionEnterTimeoutMs && this.eventCleanUpAge == eventStoreConfig.eventCleanUpAge && this.maxBlobByteSizePerRow == eventStoreConfig.maxBlobByteSizePerRow) {
            z = true;
        }

        return z;
    }

    @Override // java.lang.Object
    public int hashCode() {
        long maxStorage = this.maxStorageSizeInBytes;
        // Each long is folded into an int by xoring its high 32 bits onto its low bits. Then,
        // field by field, the running value is multiplied by 1000003 and xored with the next
        // field, starting from 1000003 xored with the first. Because of this, swapping the values
        // of two fields usually changes the hash.
        int hashCode = ((((int) (maxStorage ^ maxStorage >>> 32) ^ 1000003) * 1000003 ^ this.loadBatchSize) * 1000003
                ^ this.criticalSectionEnterTimeoutMs) * 1000003;

        long cleanUpAge = this.eventCleanUpAge;

        return this.maxBlobByteSizePerRow ^ (hashCode ^ (int) (cleanUpAge >>> 32 ^ cleanUpAge)) * 1000003;
    }

    @Override
    public String toString() {
        return "EventStoreConfig{" + "maxStorageSizeInBytes=" + this.maxStorageSizeInBytes + ", loadBatchSize=" + this.loadBatchSize + ", criticalSectionEnterTimeoutMs=" + this.criticalSectionEnterTimeoutMs + ", eventCleanUpAge=" + this.eventCleanUpAge + ", maxBlobByteSizePerRow=" + this.maxBlobByteSizePerRow + "}";
    }
}
