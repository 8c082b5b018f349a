/*
 * Maps a Map.Entry according to mode: mode 0 applies the bv stored in the fv0 function's b field
 * to the entry's value, ignoring the key; any other mode wraps the entry with the function in a
 * gd0.
 */
package unnamed;

import java.util.Map;

public final class EntryMapper implements bv {
  public final byte mode;
  public final id0 function;

  public EntryMapper(id0 function, byte mode) {
    this.mode = mode;
    this.function = function;
  }

  @Override
  public final Object apply(Object entry) {
    switch (this.mode) {
      case 0:
        Map.Entry entry2 = (Map.Entry) entry;
        fv0 holder = (fv0) this.function;
        entry2.getKey();
        return ((bv) holder.b).apply(entry2.getValue());
      default:
        Map.Entry entry3 = (Map.Entry) entry;
        entry3.getClass();
        return new gd0(entry3, this.function);
    }
  }
}
