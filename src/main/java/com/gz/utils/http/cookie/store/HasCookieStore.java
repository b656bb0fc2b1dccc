/*
 * Implemented by objects that expose a CookieStore.
 */
package com.gz.utils.http.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}
