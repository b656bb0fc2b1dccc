package com.belreza.sdk.utils;

import com.belreza.sdk.TempSDK;

import java.util.Map;

/**
 * Fields that the game SDK's requests share.
 */
public class HttpParamsUtils {

    /**
     * The app, channel and logic channel the request is made for.
     */
    public static void getCommonParamDatas(Map<String, ? super String> params) {
        // The ids are turned into text with "" + so every value added is a String.
        params.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
        params.put("channelId", "" + DevelopInfoUtils.getInstance().getCurrChannel());
        params.put("logicChannelID", TempSDK.getLogicChannel(TempSDK.getInstance().getContext()));
    }

    /**
     * The Temp SDK version, under the key the URL and order requests use.
     */
    public static void getSDKVersionParms(Map<String, ? super String> params) {
        // Overwrites any value already under this key.
        params.put("yqfm_version", DevelopInfoUtils.getInstance().getSDKVersion());
    }
}
