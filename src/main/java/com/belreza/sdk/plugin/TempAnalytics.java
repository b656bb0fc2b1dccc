/*
 * Forwards game events to an analytics plugin that init obtains from PluginFactory by its plugin
 * type, and logs whether one was found. Until init has found a plugin, or when PluginFactory
 * returns none, every event call returns quietly and isSupport answers false, so calls made too
 * early are dropped rather than failing.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.inter.IAnalytics;
import com.belreza.sdk.utils.LogUtils;

/**
 * 数据统计; delegates to the analytics plugin in slot 5, and does nothing without one.
 */
public class TempAnalytics {

    /**
     * Created on the first getInstance call; every caller then shares this one holder and its
     * plugin.
     */
    private static TempAnalytics instance;

    /**
     * Null before init and whenever PluginFactory returns nothing; each method below checks it
     * first.
     */
    private IAnalytics analyticsPlugin;

    private TempAnalytics() {
    }

    public static TempAnalytics getInstance() {
        if (instance == null) {
            instance = new TempAnalytics();
        }
        return instance;
    }

    public void init() {
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(IAnalytics.PLUGIN_TYPE);
        LogUtils.w("temp analytics plugin init " + (analyticsPlugin != null ? "success" : "fail"));
    }

    /**
     * True only when a plugin is loaded and that plugin itself reports funcName as supported.
     */
    public boolean isSupport(String funcName) {
        if (analyticsPlugin == null) {
            return false;
        }
        return analyticsPlugin.isSupportMethod(funcName);
    }

    public void register(String uid) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.register(uid);
    }

    public void login(String uid) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.login(uid);
    }

    public void createRole(String gameRole) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.createRole(gameRole);
    }

    public void buy(String itemName, int number, double cashAmount) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.buy(itemName, number, cashAmount);
    }

    public void paySuccess(String order) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.paySuccess(order);
    }

    public void retained(int day) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.retained(day);
    }
}
