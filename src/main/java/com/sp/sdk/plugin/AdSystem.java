/*
 * Keeps one process-wide list of ad-report plugins, chosen by matching plugin keys against the SP
 * channel name and created by reflection. getAdChannel must run first to fill the list; until
 * then, every report reaches no plugin. upActive, upGameData, upRegister and upPay hand their data
 * to each loaded plugin in table order and then post an EventBus Event named after the report,
 * whether or not any plugin is loaded. Most lifecycle calls are passed straight on.
 */
package com.sp.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.plugin.interfaces.Event;
import com.plugin.interfaces.IAdSystem;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.utils.GDTReaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the SDK's events to the ad-report plugins of the SP channel. A plugin belongs to the
 * channel when its key is part of the channel name; it is loaded by class name, and a plugin that
 * is not in the build is left out.
 */
public class AdSystem {

    /**
     * Maps plugin key to class name. Insertion order is the order in which plugins load and
     * receive calls.
     */
    private static final Map<String, String> PLUGINS = new LinkedHashMap<>();
    /**
     * Two config key names per plugin key. getADCfgBeanMap returns this map itself.
     */
    private static final Map<String, ChannelCfgInfo> AD_CFG = new LinkedHashMap<>();

    static {
        PLUGINS.put("gdt", "com.plugin.adstm.GdtAD");
        PLUGINS.put("jrtt", "com.plugin.adstm.JrttAD");
        PLUGINS.put("kuaishou", "com.plugin.adstm.KsAd");
        PLUGINS.put("baidu", "com.plugin.adstm.BdAD");
        PLUGINS.put("uc", "com.plugin.adstm.UCAD");
        AD_CFG.put("gdt", new ChannelCfgInfo("GDT_ACTIONSETID", "GDT_APPSECRETKEY"));
        AD_CFG.put("jrtt", new ChannelCfgInfo("JRTT_APPID", "JRTT_CHANNEL"));
        AD_CFG.put("kuaishou", new ChannelCfgInfo("KS_APPID", "KS_APPNAME"));
        AD_CFG.put("baidu", new ChannelCfgInfo("BAIDU_USER_ACTION_SET_ID", "BAIDU_APP_SECRET_KEY"));
        AD_CFG.put("uc", new ChannelCfgInfo("UC_APP_ID", "UC_APP_NAME"));
    }

    private final List<IAdSystem> adSystems = new ArrayList<>();
    /**
     * Null until getAdChannel runs, then never null: it is an empty string when no channel is
     * found.
     */
    private String spChannel;

    private AdSystem() {
    }

    private static class Holder {
        /**
         * Built on the first getInstance through class initialisation, which the JVM runs once
         * even with concurrent callers.
         */
        private static final AdSystem INSTANCE = new AdSystem();
    }

    public static AdSystem getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reads the channel written into the APK, else game_config's SP_CHANNEL, and loads its plugins.
     */
    public void getAdChannel(Context context) {
        String channel = null;
        // A failure reading the APK channel is only logged, and the game config is tried next.
        try {
            channel = GDTReaderUtil.getChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channel) && MainSDK.getGameConfig() != null) {
            channel = MainSDK.getGameConfig().get("SP_CHANNEL");
        }
        spChannel = channel == null ? "" : channel;
        // Cleared so that a second call replaces the plugins instead of adding them twice.
        adSystems.clear();
        for (Map.Entry<String, String> plugin : PLUGINS.entrySet()) {
            // Substring match: channel "sp_gdt_jrtt" loads GdtAD and then JrttAD. An empty channel
            // matches no key.
            if (spChannel.contains(plugin.getKey())) {
                IAdSystem adSystem = load(plugin.getValue());
                if (adSystem != null) {
                    adSystems.add(adSystem);
                }
            }
        }
    }

    private IAdSystem load(String className) {
        try {
            // Catching Throwable turns a missing class, a failing constructor or a class that is
            // not an IAdSystem into a logged null.
            Class<?> aClass = Class.forName(className);
            try {
                // A constructor taking the channel name is preferred, and the no-argument one is
                // the fallback.
                return (IAdSystem) aClass.getConstructor(String.class).newInstance(spChannel);
            } catch (NoSuchMethodException e) {
                return (IAdSystem) aClass.newInstance();
            }
        } catch (Throwable e) {
            Log.d("SPSDK", "ad plugin not loaded: " + className);
            return null;
        }
    }

    public String getSpChannel(Context context) {
        // Only the first call loads. An empty channel from getAdChannel is not retried.
        if (spChannel == null) {
            getAdChannel(context);
        }
        return spChannel;
    }

    public Map<String, ChannelCfgInfo> getADCfgBeanMap() {
        return AD_CFG;
    }

    public void init(Context context) {
        for (IAdSystem adSystem : adSystems) {
            adSystem.init(context);
        }
    }

    public void upActive(Context context) {
        JSONObject json = new JSONObject();
        // isUpMkt is set before any plugin sees the JSON.
        putUpMkt(json);
        for (IAdSystem adSystem : adSystems) {
            adSystem.upActive(json);
        }
        EventBus.getDefault().post(new Event("upActive"));
    }

    public void upGameData(JSONObject json) {
        // The caller's JSON gets isUpMkt added in place.
        putUpMkt(json);
        for (IAdSystem adSystem : adSystems) {
            adSystem.upGameData(json);
        }
        EventBus.getDefault().post(new Event("upGameData"));
    }

    public void upRegister(String type, String username, boolean isSuccess) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("username", username);
            json.put("isOk", isSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (IAdSystem adSystem : adSystems) {
            // Each plugin gets the fields both as arguments and as the JSON built above.
            adSystem.upRegister(type, username, isSuccess, json);
        }
        EventBus.getDefault().post(new Event("upRegister"));
    }

    public void upPay(double amount, JSONObject json) {
        for (IAdSystem adSystem : adSystems) {
            adSystem.upPay(amount, json);
        }
        EventBus.getDefault().post(new Event("upPay"));
    }

    /**
     * No EventBus event is posted for a first pay, unlike upPay.
     */
    public void upFirstPay(double amount, JSONObject json) {
        for (IAdSystem adSystem : adSystems) {
            adSystem.upFirstPay(amount, json);
        }
    }

    /**
     * Attributes what follows to the logged-in user: a login report to each plugin.
     */
    public void setUserUniqueID(String userId) {
        for (IAdSystem adSystem : adSystems) {
            // Each plugin gets an empty type string and success true.
            adSystem.upLogin("", userId, true);
        }
    }

    public void onPause(Activity activity) {
        for (IAdSystem adSystem : adSystems) {
            adSystem.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IAdSystem adSystem : adSystems) {
            adSystem.onResume(activity);
        }
    }

    public void onDestroy(Activity activity) {
    }

    public void onExitApp() {
        for (IAdSystem adSystem : adSystems) {
            adSystem.onExitApp();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IAdSystem adSystem : adSystems) {
            adSystem.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The plugins report to the marketing API too (isUpMkt).
     */
    private void putUpMkt(JSONObject json) {
        try {
            json.put("isUpMkt", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
