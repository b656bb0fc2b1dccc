package com.vivo.sdk.common.constant;

import android.os.Bundle;

import com.vivo.sdk.common.bean.SdkParam;

/**
 * The channel SDK's keys and the values SDKDataUtils.initSDKData reads at start.
 */
public class ChannelConstant {

    /**
     * Boolean manifest meta-data: the channel SDK's log on or off.
     */
    public static final String KEY_DDEBUG = "YQFM_DEBUG";
    /**
     * Prefixes of the APK's META-INF/&lt;prefix&gt;&lt;value&gt; entries: the login channel (the game SDK's logic
     * channel prefix) and the ad channel.
     */
    public static final String LOGIN_CHANNEL_PREFIX = "yqfmchannel_";
    /**
     * An entry META-INF/ad_123 gives the ad channel "123".
     */
    public static final String LOGIN_ADCHANNEL_PREFIX = "ad_";
    public static final String KEY_USER_PLUGIN_WX = "YQFM_USER_PLUGIN_WX";

    /**
     * The manifest meta-data with the channel values added.
     */
    public static Bundle appData;
    /**
     * Null until assigned. It reads appData when built, so appData must be published first.
     */
    public static SdkParam initParams;
}
