package com.sp.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields, query parameters or headers of a request, as text.
 */
public class OkHttpParams {

    /**
     * LinkedHashMap keeps the put order.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // Stored as text; a null value becomes "null".
        params.put(key, String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }
}
