/*
 * Indexes observer methods by lifecycle event and calls them reflectively. The constructor turns a
 * map from method key to event into lists of keys for each event. dispatchEvent then calls every
 * method in one such list on the target object, passing zero, one or two arguments according to
 * the key's slot.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class ObserverRegistry {
    /**
     * Stored by reference as the caller passed it; the constructor only reads it.
     */
    public final HashMap observerToEvent;
    public final HashMap eventToObservers;

    public ObserverRegistry(HashMap hashMap) {
        this.observerToEvent = hashMap;
        this.eventToObservers = new HashMap();
        // Groups keys by their event. If A and B both map to ON_START, eventToObservers gets
        // ON_START -> [A, B], in the map's iteration order.
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            Lifecycle.Event event = (Lifecycle.Event) entry.getValue();
            List list = (List) this.eventToObservers.get(event);
            if (list == null) {
                list = new ArrayList();
                this.eventToObservers.put(event, list);
            }
            list.add((MethodKey) entry.getKey());
        }
    }

    /**
     * A null list, such as an event with no observers, makes this method do nothing.
     */
    public static void dispatchEvent(List list, LifecycleOwner source, Lifecycle.Event event, Object obj) {
        if (list != null) {
            // Walks from the last key to the first, so observers added later are called earlier.
            for (int size = list.size() - 1; size >= 0; size--) {
                MethodKey lifecycleObserverInfo = (MethodKey)list.get(size);
                Method method = lifecycleObserverInfo.method;
                try {
                    int i = lifecycleObserverInfo.slot;
                    // Slot 0 calls with no arguments, slot 1 with the owner, and slot 2 with the
                    // owner and the event. Any other slot value calls nothing.
                    switch (i) {
                        case 0:
                            method.invoke(obj, null);
                            break;
                        case 1:
                            method.invoke(obj, source);
                            break;
                        case 2:
                            method.invoke(obj, source, event);
                            break;
                    }
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }
}
