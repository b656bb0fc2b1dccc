/*
 * Stores responses in a concurrent map and stamps each one with the time it was put. get returns
 * an entry whatever its age, so callers check isValid themselves.
 */
package cn.jiguang.verifysdk.login2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jiguang.verifysdk.config.AuthResponse;

/**
 * Keeps each response with its birth time; it stays valid for getTimeout() milliseconds.
 */
public abstract class ExpiringResultCache implements PhoneCache<AuthResponse> {
    private final Map<String, AuthResponse> entries = new ConcurrentHashMap<>();

    public abstract long getTimeout();

    @Override
    public AuthResponse get(String key) {
        // The null-key checks matter because ConcurrentHashMap throws on a null key.
        return key == null ? null : entries.get(key);
    }

    @Override
    public void put(String key, AuthResponse value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            entries.remove(key);
        } else {
            value.birth = System.currentTimeMillis();
            entries.put(key, value);
        }
    }

    @Override
    public boolean isValid(AuthResponse value) {
        // The comparison is strict: with a timeout of 60000, a response put 59999 ms ago is valid
        // and one put 60000 ms ago is not.
        return value != null && System.currentTimeMillis() - value.birth < getTimeout();
    }

    @Override
    public void clear() {
        entries.clear();
    }
}
