/*
 * One predicate class serves two checks chosen by mode. Mode 0 passes a map entry to
 * NullFilteringHeadersMap.a, and any other mode passes a string to NullFilteringHeadersMap.c.
 */
package androidx.media3.datasource;

import java.util.Map;

import unnamed.ObjectPredicate;

public final class HeaderPredicate implements ObjectPredicate {
   public final byte mode;

   public HeaderPredicate(byte mode) {
      this.mode = mode;
   }

   @Override
   public final boolean apply(Object value) {
      switch(this.mode) {
      case 0:
         return DefaultHttpDataSource.NullFilteringHeadersMap.a((Map.Entry)value);
      default:
         return DefaultHttpDataSource.NullFilteringHeadersMap.c((String)value);
      }
   }
}
