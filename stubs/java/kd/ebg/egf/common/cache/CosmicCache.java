// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.egf.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/** In-process cache whose entries expire. */
public class CosmicCache {

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, Long> EXPIRES = new ConcurrentHashMap<>();

    public static String get(String key) {
        Long expires = EXPIRES.get(key);
        if (expires != null && expires < System.currentTimeMillis()) {
            delete(key);
        }
        return VALUES.get(key);
    }

    public static void delete(String key) {
        VALUES.remove(key);
        EXPIRES.remove(key);
    }

    public static void putIfAbsentWithExpire(String key, String value, long time, TimeUnit unit) {
        if (get(key) == null) {
            EXPIRES.put(key, System.currentTimeMillis() + unit.toMillis(time));
            VALUES.put(key, value);
        }
    }
}
