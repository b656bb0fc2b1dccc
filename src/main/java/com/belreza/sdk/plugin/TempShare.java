/*
 * Passes share requests to a share plugin that init obtains from PluginFactory, leaving the field
 * null when none is found. share drops the request when no plugin is loaded; otherwise it posts
 * the plugin call to the main thread through TempSDK.runOnMainThread.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.inter.IShare;
import com.belreza.sdk.utils.LogUtils;

/**
 * 分享; delegates to the share plugin in slot 4, and does nothing without one.
 */
public class TempShare {

    private static TempShare instance;

    private IShare sharePlugin;

    private TempShare() {
    }

    public static TempShare getInstance() {
        if (instance == null) {
            instance = new TempShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(IShare.PLUGIN_TYPE);
        LogUtils.w("temp share plugin init " + (sharePlugin != null ? "success" : "fail"));
    }

    public void share(final ShareParams params) {
        if (sharePlugin == null) {
            return;
        }
        // params is final so the Runnable can capture it; the plugin's share runs on the main
        // thread.
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sharePlugin.share(params);
            }
        });
    }
}
