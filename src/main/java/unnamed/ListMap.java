/*
 * Narrows Multimap.get so that it returns a List for each key.
 */
package unnamed;

import java.util.List;

import com.google.common.collect.Multimap;

public interface ListMap extends Multimap {
    List get(Object key);
}
