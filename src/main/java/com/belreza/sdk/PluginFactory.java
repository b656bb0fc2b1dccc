/*
 * Keeps a map from plugin type to class name, which loadPluginInfo fills from the XML asset, and
 * creates plugin instances from it by reflection in initPlugin. loadPluginInfo has to run first,
 * since isSupportPlugin and initPlugin only see what it loaded and otherwise find an empty map.
 * getMetaData and getSDKParams read the manifest meta-data and the developer properties asset
 * again on each call and keep nothing. The single instance is created on the first getInstance
 * call and shared afterwards.
 */
package com.belreza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the plugin list (assets/yqfm_plugin_config.xml: {@code <plugin name="class" type="N"/>}) and the developer
 * config, and builds the plugin configured for each type.
 */
public class PluginFactory {

    private static PluginFactory instance;
    /**
     * Maps the type attribute to the class name; a later plugin tag with the same type replaces
     * the earlier tag's class.
     */
    private final Map<Integer, String> supportedPlugins = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Cleared first, so a reload reflects only the current asset; if parsing fails partway,
        // the entries put before the failure remain.
        supportedPlugins.clear();
        try {
            InputStream in = context.getAssets().open(TempConstants.KEY_PLUGIN_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks every parser event up to END_DOCUMENT and uses only start tags named plugin,
            // so how those tags are nested doesn't matter.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    // A missing or non-numeric type attribute throws here, which ends the whole
                    // load through the catch below.
                    int type = Integer.parseInt(parser.getAttributeValue(null, "type"));
                    supportedPlugins.put(type, name);
                    LogUtils.d("plugin config", type, name);
                }
            }
            in.close();
        } catch (Exception e) {
            LogUtils.e("load " + TempConstants.KEY_PLUGIN_CONFIG + " failed", e);
        }
    }

    public boolean isSupportPlugin(int type) {
        return supportedPlugins.containsKey(type);
    }

    /**
     * The plugin of this type, built with the SDK's activity (or with no argument); null when none is configured
     * or it cannot be built.
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            LogUtils.w("no plugin of type " + type);
            return null;
        }
        // The catch takes any Throwable, including class-loading errors for a listed class, so a
        // bad entry gives null rather than a crash.
        try {
            Class<?> clazz = Class.forName(name);
            try {
                // Prefers a constructor taking an Activity and passes TempSDK's context to it; a
                // class without such a constructor falls through to its no-argument constructor.
                return clazz.getDeclaredConstructor(Activity.class).newInstance(TempSDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                return clazz.newInstance();
            }
        } catch (Throwable e) {
            LogUtils.e("init plugin failed", type, name, e);
            return null;
        }
    }

    /**
     * The application's meta-data; empty when it has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none, so a caller always gets a Bundle
            // and can call get on it without a null check.
            if (metaData != null) return metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getMetaData", e);
        }
        return new Bundle();
    }

    /**
     * The developer config (assets/yqfm_developer_config.properties); null when it cannot be read.
     */
    public SDKParams getSDKParams(Context context) {
        try {
            InputStream in = context.getAssets().open(TempConstants.KEY_DEVELOPER_CONFIG);
            Properties properties = new Properties();
            // Properties.load on a stream decodes the file as ISO 8859-1, so values outside
            // Latin-1 need unicode escapes in the file.
            properties.load(in);
            in.close();
            Map<String, String> params = new HashMap<>();
            for (String key : properties.stringPropertyNames()) {
                // Values are trimmed, so trailing spaces in the file don't reach the params; keys
                // are kept exactly as written.
                params.put(key, properties.getProperty(key).trim());
            }
            return new SDKParams(params);
        } catch (Exception e) {
            LogUtils.e("load " + TempConstants.KEY_DEVELOPER_CONFIG + " failed", e);
            return null;
        }
    }
}
