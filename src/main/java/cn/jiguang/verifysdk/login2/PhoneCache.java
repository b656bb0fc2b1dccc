package cn.jiguang.verifysdk.login2;

/**
 * Pre-login results keyed by SIM identifier.
 */
public interface PhoneCache<T> {
    T get(String key);

    /**
     * A null value drops the entry.
     */
    void put(String key, T value);

    /**
     * This is separate from get, so get can return an entry that is already stale.
     */
    boolean isValid(T value);

    void clear();
}
