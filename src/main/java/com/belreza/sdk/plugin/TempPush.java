/*
 * Keeps the push plugin in one lazily created shared instance: init asks PluginFactory for it by
 * its plugin type and logs the outcome, leaving the field null when none comes back.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.inter.IPush;
import com.belreza.sdk.utils.LogUtils;

/**
 * 推送; the push plugin in slot 3.
 */
public class TempPush {

    private static TempPush instance;

    private IPush pushPlugin;

    private TempPush() {
    }

    public static TempPush getInstance() {
        if (instance == null) {
            instance = new TempPush();
        }
        return instance;
    }

    public void init() {
        pushPlugin = (IPush) PluginFactory.getInstance().initPlugin(IPush.PLUGIN_TYPE);
        LogUtils.w("temp push plugin init " + (pushPlugin != null ? "success" : "fail"));
    }
}
