package com.belreza.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.gz.sdk.channel.ChannelUtils;

public class SDKTools {

    /**
     * The manifest meta-data value as text (numbers too); null when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        // String.valueOf turns numeric or boolean meta-data into text. For example, a manifest
        // value 123 read as an Integer returns "123".
        Object value = PluginFactory.getInstance().getMetaData(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The id of the APK entry META-INF/&lt;prefix&gt;&lt;id&gt;; "0" when there is none.
     */
    public static String getAdChannel(Context context, String prefix) {
        return ChannelUtils.getDataFromMetaInf(context, prefix);
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
