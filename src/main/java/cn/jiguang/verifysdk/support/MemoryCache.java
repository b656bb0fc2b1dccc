/*
 * Process-wide map from a channel and mode pair to a Long, keyed by the string channel + "_" +
 * mode, so ("cm", 2) is stored under "cm_2".
 */
package cn.jiguang.verifysdk.support;

import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
    private static MemoryCache instance;
    /**
     * Public, so code outside can replace it or set it to null; each method checks for null.
     */
    public Map<String, Long> cache = new HashMap<>();

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    /**
     * Returns 0L when the map is null but null for a missing key, so callers must handle both.
     */
    public Long get(String channel, int mode) {
        if (cache == null) {
            return 0L;
        }
        return cache.get(channel + "_" + mode);
    }

    /**
     * Recreates the map if it was set to null, then overwrites any earlier value for the same
     * pair.
     */
    public void put(String channel, int mode, Long l) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.put(channel + "_" + mode, l);
    }

    public void remove(String channel, int mode) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.remove(channel + "_" + mode);
    }

    public boolean contains(String channel, int mode) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        return cache.containsKey(channel + "_" + mode);
    }
}
