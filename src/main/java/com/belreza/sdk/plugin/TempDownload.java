/*
 * Keeps the download plugin in one lazily created shared instance: init asks PluginFactory for it
 * by its plugin type and logs whether one came back, leaving the field null when none does.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.inter.IDownload;
import com.belreza.sdk.utils.LogUtils;

/**
 * 下载; the download plugin in slot 6.
 */
public class TempDownload {

    private static TempDownload instance;

    private IDownload downloadPlugin;

    private TempDownload() {
    }

    public static TempDownload getInstance() {
        if (instance == null) {
            instance = new TempDownload();
        }
        return instance;
    }

    public void init() {
        downloadPlugin = (IDownload) PluginFactory.getInstance().initPlugin(IDownload.PLUGIN_TYPE);
        LogUtils.w("temp download plugin init " + (downloadPlugin != null ? "success" : "fail"));
    }
}
