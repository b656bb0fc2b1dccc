/*
 * Wraps a JSON response body and parses it again on each call to report its status and msg fields.
 */
package com.sp.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {
    private String jsonString;

    public HttpResult(String jsonString) {
        this.jsonString = jsonString;
    }

    public boolean isResultJsonSuccess() {
        JSONObject result = null;
        // 404 stays as the status when the body isn't valid JSON or lacks an integer status, so
        // only an explicit status of 0 returns true.
        int status = 404;
        try {
            result = new JSONObject(jsonString);
            status = result.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status == 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getResultJsonMsg() {
        JSONObject result = null;
        // An empty string is returned when parsing fails or msg is absent.
        String message = "";
        try {
            result = new JSONObject(jsonString);
            message = result.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
}
