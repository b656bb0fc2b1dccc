package com.belreza.sdk.inter;

/**
 * 下载相关插件接口.
 */

public interface IDownload extends IPlugin {
    /**
     * 类型为IDownload
     */
     int PLUGIN_TYPE = 6;

    /**
     * 下载 网页游戏的情况
     *
     * @param downloadUrl 平台方的下载地址
     * @param wifiDownload wifi下是否自动下载
     * @param pushNotification 是否需要推送通知
     *
     */
     void download(String downloadUrl,boolean wifiDownload,boolean pushNotification);
}
