package com.plugin.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a conversion report's "actions": the action's type and time (epoch seconds) and the
 * values it was given. What isMd1 is to change is not in the code; it changes nothing here.
 */
public class DataGenerate {

    private final JSONObject httpParams = new JSONObject();

    public DataGenerate(JSONObject param, String actionType, boolean isMd1) throws JSONException {
        // Whole seconds, truncated: 1700000000999 ms gives 1700000000.
        httpParams.put("action_time", System.currentTimeMillis() / 1000);
        httpParams.put("action_type", actionType);
        // The JSONObject is stored by reference, so later changes to param show up in the report.
        httpParams.put("action_param", param);
    }

    public JSONObject getHttpParams() {
        return httpParams;
    }
}
