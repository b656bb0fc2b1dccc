package com.plugin.utils;

public class StringAcceptUtil {

    /**
     * Undoes the "\/" that JSONObject.toString() writes for each "/", so URLs in a body stay as given.
     */
    public static String unescapeSlashes(String json) {
        return json.replace("\\/", "/");
    }
}
