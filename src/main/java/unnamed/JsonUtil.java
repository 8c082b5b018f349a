/*
 * Compares JSON values by structure: objects match when they have the same key count and every key
 * of the first maps to an equal value in the second, and arrays match element by element in order.
 * Nested values recurse through the same method, and any other pair falls back to equals. A
 * JSONException while reading a value counts as a mismatch, so the method returns false instead of
 * throwing.
 */
package unnamed;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtil {

    /**
     * Two nulls are equal and a single null is not; a JSONObject paired with a JSONArray, or any
     * other mixed pair, skips both branches and goes to equals.
     */
    public static boolean jsonEquals(Object obj1, Object obj2) {
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 == null || obj2 == null) {
            return false;
        } else if (obj1 instanceof JSONObject && obj2 instanceof JSONObject) {
            JSONObject jsonObj1 = (JSONObject) obj1;
            JSONObject jsonObj2 = (JSONObject) obj2;
            // Equal counts plus every key of the first present in the second means both hold the
            // same keys, in any order.
            if (jsonObj1.length() != jsonObj2.length()) {
                return false;
            }
            Iterator<String> keys = jsonObj1.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!jsonObj2.has(key)) {
                    return false;
                }

                try {
                    if (!jsonEquals(jsonObj1.get(key), jsonObj2.get(key))) {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }
            }

            return true;
        } else if (obj1 instanceof JSONArray && obj2 instanceof JSONArray) {
            JSONArray jsonArray1 = (JSONArray) obj1;
            JSONArray jsonArray2 = (JSONArray) obj2;
            if (jsonArray1.length() != jsonArray2.length()) {
                return false;
            }

            // Arrays compare position by position, so [1,2] and [2,1] are unequal.
            for(int i = 0; i < jsonArray1.length(); ++i) {
                try {
                    if (!jsonEquals(jsonArray1.get(i), jsonArray2.get(i))) {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }
            }

            return true;
        } else {
            // Plain values use their own equals, so an Integer 1 and a Long 1 compare unequal.
            return obj1.equals(obj2);
        }
    }

    // Patterns are compiled when the class loads; the results are not kept.
    static {
        Pattern.compile("\\\\.");
        Pattern.compile("[\\\\\"/\b\f\n\r\t]");
    }
}
