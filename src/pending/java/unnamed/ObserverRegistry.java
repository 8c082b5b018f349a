package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps observer methods to lifecycle events and builds the reverse index from event to methods.
 */
public final class ObserverRegistry {
    public final HashMap observerToEvent;
    public final HashMap eventToObservers;

    public ObserverRegistry(HashMap hashMap) {
        this.observerToEvent = hashMap;
        this.eventToObservers = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            LifecycleEvent event = (LifecycleEvent) entry.getValue();
            List list = (List) this.eventToObservers.get(event);
            if (list == null) {
                list = new ArrayList();
                this.eventToObservers.put(event, list);
            }
            list.add((ObserverMethod) entry.getKey());
        }
    }

    public static void dispatchEvent(List list, LifecycleSource source, LifecycleEvent event, Object obj) {
        if (list != null) {
            // Methods are called in reverse registration order.
            for (int size = list.size() - 1; size >= 0; size--) {
                ObserverMethod lifecycleObserverInfo = (ObserverMethod)list.get(size);
                Method method = lifecycleObserverInfo.method;
                try {
                    int i = lifecycleObserverInfo.callType;
                    // The call type gives the arity: 0 passes no arguments, 1 the source, and 2
                    // the source and event.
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
                    // The cause of the exception is reported and the remaining methods are
                    // skipped.
                    RuntimeErrors.raise("Failed to call observer method", e.getCause());
                    return;
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }
}
