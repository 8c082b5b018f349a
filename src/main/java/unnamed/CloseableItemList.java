/*
 * Holds a cache key, a sequence number and a list of okio sources tied to a DiskLruCache, and
 * closing it closes every source in list order.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;

import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okio.Source;

public final class CloseableItemList implements Closeable {
   public final DiskLruCache session;
   public final String key;
   public final long sequenceNumber;
   public final ArrayList sources;

   public CloseableItemList(DiskLruCache session, String key, long sequenceNumber, ArrayList sources, long[] lengths) {
      // getClass throws NullPointerException, so a null key or lengths array fails here before any
      // field is set.
      key.getClass();
      lengths.getClass();
      this.session = session;
      this.key = key;
      this.sequenceNumber = sequenceNumber;
      this.sources = sources;
   }

   @Override
   public final void close() {
      ArrayList sources = this.sources;
      // The size is read once, so the list must not change while close runs.
      int size = sources.size();
      int index = 0;

      while(index < size) {
         Object source = sources.get(index);
         ++index;
         // closeQuietly swallows checked close failures, so later sources still get closed.
         Util.closeQuietly((Source)source);
      }

   }
}
