package util;

import java.util.HashMap;
import java.util.Map;

/** Hands large data from one screen to the next, by key, without putting it in the intent. */
public class IntentDataHelper {

    private static final Map<String, Object> DATA = new HashMap<>();

    public static void put(String key, Object value) {
        synchronized (DATA) {
            DATA.put(key, value);
        }
    }

    /** The value under the key; with remove true it is taken out. */
    public static Object get(String key, boolean remove) {
        synchronized (DATA) {
            return remove ? DATA.remove(key) : DATA.get(key);
        }
    }
}
