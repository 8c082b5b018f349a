/*
 * Guava Supplier that hands out a new ArrayList, initial capacity 2, on every get call, so no two
 * callers share a list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.common.base.Supplier;

public final class ArrayListSupplier implements Supplier, Serializable {
   @Override
   public final Object get() {
      return new ArrayList<>(2);
   }
}
