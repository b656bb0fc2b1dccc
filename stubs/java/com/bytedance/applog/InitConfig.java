/*
 * Stand-in for the outside ad-attribution SDK's start settings (not served by any registry): it keeps
 * them for AppLog's log line.
 */
package com.bytedance.applog;

public class InitConfig {

    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * Kept only for toString. AppLog.init here acts on none of these settings, whereas in the real
     * SDK this value picks the regional servers that reports go to.
     */
    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig + ", imeiEnable=" + imeiEnable
                + ", autoTrackEnabled=" + autoTrackEnabled + ", logEnable=" + logEnable
                + ", enablePlay=" + enablePlay + ", autoStart=" + autoStart;
    }
}
