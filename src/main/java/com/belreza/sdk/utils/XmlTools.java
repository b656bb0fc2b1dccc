/*
 * Reads values from the app's own manifest meta-data. Each method fetches its package's
 * ApplicationInfo with GET_META_DATA and falls back to a default when the package lookup fails,
 * the bundle is absent or the key is missing.
 */
package com.belreza.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class XmlTools {

    /**
     * Returns the toString of a value of any type, so an integer 5 comes back as "5". It returns
     * "" when the key is absent or the lookup fails, and it logs the result either way.
     */
    public static String getXmlTagWithKey(Context context, String key){
        String channelKey = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                channelKey = ai.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("ZWMergesdk", "getXmlTagWithKey " + channelKey);
        return channelKey;
    }


    /**
     * Bundle.getBoolean also gives false when the key is missing or holds a non-boolean value.
     */
    public static Boolean getBooleanMetaData(Context context, String metaName){
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ZWMergesdk", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (ai.metaData != null){
            return ai.metaData.getBoolean(metaName);
        }
        Log.d("ZWMergesdk", "sdkinfo metaData is null");
        return false;
    }


    /**
     * Gives defaultValue when the key is missing, when its value is not an int, when the bundle is
     * null or when the package lookup fails.
     */
    public static int getIntMetaData(Context context, String metaName, int defaultValue){
        ApplicationInfo						ai;

        try
        {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("ZWMergesdk", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return defaultValue;
        }

        if (ai.metaData != null)
            return ai.metaData.getInt(metaName, defaultValue);
        else
        {
            Log.e("ZWMergesdk", "sdkinfo metaData is null");
            return defaultValue;
        }
    }


    /**
     * Key names meant to be passed as key or metaName to the methods above.
     */
    public static final class XMLConstants {

        public static final String ZW_REGISTER_MODE = "zw_register_mode";
    }
}
