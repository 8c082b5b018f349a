/*
 * Pairs a name with a list of items; both are set once in the constructor and never reassigned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedList {

    public static final int ZERO;

    public final String name;

    public final List items;

    static {
        ZERO = 0;
        Collections.unmodifiableList(new ArrayList<>());
    }

    public NamedList(String name, List items) {
        this.name = name;
        this.items = items;
    }
}
