/*
 * Builds the parameter maps sent with SDK requests and converts JSON text into string maps.
 * commonData collects app and device fields. toEnvelopedForReg and appConfigData add a random
 * 16-character nonceStr and a Unix time in seconds, then pass the map to SDKDataUtils.signMapData,
 * which sorts it and adds an MD5 "sign" entry. The signature covers only the entries present when
 * signMapData runs, so every field must be added before that call.
 */
package com.vivo.sdk.common.util;

import android.content.Context;

import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.SDKUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvelopedDataUtil {

    /**
     * Returns false for exactly "{}" even though it parses, so an empty object counts as no data.
     * Arrays such as "[1]" fail the JSONObject parse and also give false. A null str throws
     * NullPointerException.
     */
    public static boolean isJson(String str) {
        if (str.equals("{}")) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Integer values go through getInt and all other values through getString, so nested objects
     * come back as their JSON text. For example, {"a":1,"b":"x"} gives a="1" and b="x". If the
     * text is not valid JSON, the returned map is empty.
     */
    public static HashMap<String, String> toHashMap(String jsondatas) {
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsondatas);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                Object obj = jsonObject.get(key);
                if (obj instanceof Integer) {
                    int value = jsonObject.getInt(key);
                    data.put(key, value + "");
                } else {
                    String value = jsonObject.getString(key);
                    data.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static Map<String, String> toEnvelopedForReg(Map<String, String> jsondatas, Context context) {
        // Changes the caller's map and then signs it. putAll lets commonData's keys replace any
        // caller values with the same names.
        jsondatas.put("nonceStr", SDKUtils.getRandomString(16));
        jsondatas.putAll(EnvelopedDataUtil.commonData(context));
        // Milliseconds are divided down to whole seconds with integer division, so 1500999 ms
        // becomes "1500".
        jsondatas.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return SDKDataUtils.signMapData(jsondatas);
    }

    public static Map<String, String> appConfigData(Context context, String method) {
        // manufacturer, version and appId are put again from the same sources commonData uses, so
        // only method, nonceStr, androidid and time add new keys.
        Map<String, String> datas = commonData(context);
        datas.put("nonceStr", SDKUtils.getRandomString(16));
        datas.put("method", method);
        datas.put("androidid", PhoneUtils.getAndroidId(context));
        datas.put("manufacturer", PhoneUtils.getManufacturer(context));
        datas.put("version", SDKUtils.getVersion(context));
        datas.put("appId",String.valueOf(DevelopInfoUtils.getInstance().getAppID()));
        datas.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return SDKDataUtils.signMapData(datas);
    }
    /**
     * 通用数据
     */
    public static Map<String, String> commonData(Context activity) {
        // Each request map gets a new HashMap, so callers may change it freely. appType is always
        // "1".
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("appId", String.valueOf(DevelopInfoUtils.getInstance().getAppID()));
        datas.put("imei", PhoneUtils.getIMEI(activity));
        datas.put("mac", PhoneUtils.getMacAddress(activity));
        datas.put("appName", SDKUtils.getAppName(activity));
        datas.put("appType", "1");
        datas.put("manufacturer", PhoneUtils.getManufacturer(activity));
        datas.put("version", SDKUtils.getVersion(activity));
        datas.put("sdkVersion", DevelopInfoUtils.getInstance().getSDKVersionName());
        return datas;
    }
}
