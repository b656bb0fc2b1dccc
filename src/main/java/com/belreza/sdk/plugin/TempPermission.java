/*
 * Exposes the permissions a channel needs through a singleton that wraps an optional permission
 * plugin from PluginFactory, with no fallback implementation.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.inter.Ipermission;
import com.belreza.sdk.utils.LogUtils;

import java.util.List;

/**
 * 权限申请管理类
 */
public class TempPermission {
    private static TempPermission instance = null;
    private Ipermission permissionPlugin;

    private TempPermission() {
    }

    public void init() {
        permissionPlugin = (Ipermission) PluginFactory.getInstance().initPlugin(Ipermission.PLUGIN_TYPE);
        // Logs whether a plugin was found.
        LogUtils.w("TempPermission init ", permissionPlugin != null);
    }

    public static TempPermission getInstance() {
        if (null == instance) {
            instance = new TempPermission();
        }
        return instance;
    }

    /**
     * 渠道需要的权限
     */
    public List<String> channelNeedPermssion() {
        // Returns null when init has not run or no permission plugin is configured, so callers
        // must handle null.
        return (permissionPlugin==null)?null:permissionPlugin.chanelNeedPermission();
    }
}
