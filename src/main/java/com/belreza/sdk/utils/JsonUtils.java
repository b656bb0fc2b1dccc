package com.belreza.sdk.utils;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Signing and JSON helpers of the game SDK's requests and replies.
 */
public class JsonUtils {

    /**
     * The request sign: "k1=v1&k2=v2..." in ascending key order, the app key appended with no separator, MD5 in
     * lower-case hex.
     */
    public static String reqDataMD5(Map<String, ?> params) {
        StringBuilder data = new StringBuilder();
        // Keys are sorted in String order, e.g. {b=2, a=1} gives "a=1&b=2" before the app key;
        // null values appear as "null".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (data.length() > 0) data.append('&');
            data.append(entry.getKey()).append('=').append(entry.getValue());
        }
        data.append(DevelopInfoUtils.getInstance().getAppKey());
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.toString().getBytes("UTF-8"))) {
                // The mask keeps every byte at two hex digits, e.g. byte -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are part of every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A mutable copy in ascending key order.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        return new TreeMap<String, String>(map);
    }

    public static boolean isJson(String text) {
        try {
            // Only objects count; a JSON array or plain value gives false.
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts each top-level entry of the object into the map as text; a null object adds nothing.
     */
    public static void jsonObjectInsertToMap(Map<String, String> map, JSONObject jsonObject) {
        if (jsonObject == null) return;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays are stored as their JSON text.
            map.put(key, jsonObject.optString(key));
        }
    }

    /**
     * The reply's "data" object when its "code" is 0; else, or for a body that is not JSON, null.
     */
    public static JSONObject resultMessage(String body) {
        try {
            JSONObject reply = new JSONObject(body);
            // A missing "code", or code 0 without a "data" object, also gives null.
            return reply.getInt("code") == 0 ? reply.optJSONObject("data") : null;
        } catch (Exception e) {
            LogUtils.w("resultMessage", body);
            return null;
        }
    }
}
