/*
 * Holds one OaIdSystem implementation, loaded on demand, and forwards OAID calls to it. initJLib
 * must run first because it loads the implementation by class name through reflection. Until that
 * succeeds, init does nothing, getOAID returns an empty string and isInitJLibrary returns false.
 */
package com.sp.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.plugin.interfaces.OaIdSystem;
import com.plugin.interfaces.PluginListener;

public class OaIdApi {

    private boolean isInitJbL = false;
    private OaIdSystem oaIdSystem;

    private OaIdApi() {
    }

    private static class SingletonHolder {
        private static final OaIdApi INSTANCE = new OaIdApi();
    }

    public static OaIdApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取OAID
     */
    public void init(Context context, PluginListener pluginListener) {
        if (oaIdSystem != null) {
            oaIdSystem.init(context, pluginListener);
        }
    }

    /**
     * 初始化获取OAID的库
     */
    public void initJLib(Context context) {
        try {
            Class<?> aClass = Class.forName("com.plugin.oaid.manager.OaIdManager");
            // Needs a public no-arg constructor. Any load, cast or init failure is only printed,
            // and oaIdSystem stays null if the failure came before this assignment.
            oaIdSystem = (OaIdSystem) aClass.newInstance();
            oaIdSystem.initJLibrary(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取OAId
     */
    public String getOAID() {
        if (oaIdSystem != null) {
            if (!TextUtils.isEmpty(oaIdSystem.getOaId())) {
                return oaIdSystem.getOaId();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取OAID的库是否已初始化
     */
    public Boolean isInitJLibrary() {
        if (oaIdSystem != null) {
            isInitJbL = oaIdSystem.isJLibraryInit();
        }
        return isInitJbL;
    }
}
