package unnamed;

import java.io.Closeable;
import java.util.ArrayList;

public final class CloseableItemList implements Closeable {
   public final Session session;
   public final String key;
   public final long sequenceNumber;
   public final ArrayList sources;

   public CloseableItemList(Session session, String key, long sequenceNumber, ArrayList sources, long[] lengths) {
      // A null key or lengths throws NullPointerException before any field is assigned.
      key.getClass();
      lengths.getClass();
      this.session = session;
      this.key = key;
      this.sequenceNumber = sequenceNumber;
      this.sources = sources;
   }

   @Override
   public final void close() {
      // Closes each source in list order, casting each to Releasable2.
      ArrayList sources = this.sources;
      int size = sources.size();
      int index = 0;

      while(index < size) {
         Object source = sources.get(index);
         ++index;
         IoUtils.closeQuietly((Releasable2)source);
      }

   }
}
