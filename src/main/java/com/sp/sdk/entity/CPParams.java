package com.sp.sdk.entity;

import org.json.JSONObject;

/**
 * The channel (CP) a login or order goes through, with the data that channel hands over.
 */
public class CPParams {

    private final String cpName;
    /**
     * Final and created empty; callers fill it through getCPData instead of replacing it.
     */
    private final JSONObject cpData = new JSONObject();

    public CPParams(String cpName) {
        this.cpName = cpName;
    }

    public String getCpName() {
        return cpName;
    }

    public JSONObject getCPData() {
        return cpData;
    }
}
