/*
 * Reports whether application-level tracing is on. It calls Trace.isEnabled() directly, and if
 * that call fails to link, it falls back to the isTagEnabled method. That method and the
 * TRACE_TAG_APP value are found by reflection and cached in static fields.
 */
package unnamed;

import android.os.Trace;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class TraceCompat {

    public static Method isTagEnabledMethod;

    public static long appTraceTag;

    public static boolean isAppTraceEnabled() {
        try {
            // Once reflection has been cached, the direct call is skipped on later checks.
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
        }
        // Falls back to reflection when Trace.isEnabled() is not available.
        try {
            if (isTagEnabledMethod == null) {
                appTraceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return (Boolean) isTagEnabledMethod.invoke(null, appTraceTag);
        } catch (Exception exception) {
            // An exception thrown inside isTagEnabled is rethrown unchecked. Any other reflection
            // failure is logged and the result is false.
            if (exception instanceof InvocationTargetException) {
                Throwable cause = exception.getCause();

                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }

            Log.v("Trace", "Unable to call isTagEnabled via reflection", exception);
        }
        return false;
    }
}
