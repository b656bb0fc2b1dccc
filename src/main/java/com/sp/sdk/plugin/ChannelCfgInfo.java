package com.sp.sdk.plugin;

/**
 * The game_config keys under which an ad channel's app id and app key are set.
 */
public class ChannelCfgInfo {

    private final String appId;
    private final String appKey;

    public ChannelCfgInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
