package com.vivo.sdk.common.bean;

import android.content.Context;

import com.vivo.sdk.common.constant.ChannelConstant;
import com.vivo.sdk.common.util.SDKDataUtils;

/**
 * The channel SDK's start parameters, read from ChannelConstant.appData once SDKDataUtils.initSDKData has
 * published it: the ad channel id.
 */
public class SdkParam {

    private final String adCId;

    /**
     * The context is not read. The value comes from appData, so build this only after
     * SDKDataUtils.initSDKData has run.
     */
    public SdkParam(Context context) {
        adCId = SDKDataUtils.getMetaData(ChannelConstant.LOGIN_ADCHANNEL_PREFIX, "");
    }

    public String getAdCId() {
        return adCId;
    }

    @Override
    public String toString() {
        return "SdkParam{adCId='" + adCId + "'}";
    }
}
