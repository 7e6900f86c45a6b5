package app.cache;

import java.util.HashMap;
import java.util.Map;

/** In-memory cache of loaded answers (chats by area), cleared on demand. */
public final class CacheManager {

    private static final Map<String, Object> CACHE = new HashMap<>();

    private CacheManager() {
    }

    public static synchronized Object get(String key) {
        return CACHE.get(key);
    }

    public static synchronized void put(String key, Object value) {
        CACHE.put(key, value);
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
