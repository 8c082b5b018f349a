package unnamed;

import java.util.List;

public interface ListMap extends BaseMap {
    /**
     * Returns a List, narrowing the value type of the inherited lookup.
     */
    List get(Object key);
}
