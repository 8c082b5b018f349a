/*
 * Pairs a reflected Method with an int slot as a key whose equality and hash use only the slot and
 * the method's name.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodKey {
    public final Method method;
    public final int slot;

    /**
     * Building a key has a side effect: it makes the method accessible by reflection.
     */
    public MethodKey(int slot, Method method) {
        this.slot = slot;
        this.method = method;
        method.setAccessible(true);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MethodKey)) return false;
        final MethodKey other = (MethodKey) obj;
        // Parameter types are not compared, so two methods with the same name and slot count as
        // equal keys.
        return slot == other.slot && method.getName().equals(other.method.getName());
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal keys give equal hashes.
        return 31 * slot + method.getName().hashCode();
    }
}
