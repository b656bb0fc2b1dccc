/*
 * Shared constants for the SDK: a log tag, the SDK name that prefixes most preference-file names
 * and config keys, a version string, channel numbers, two endpoint URLs, plugin type codes, and
 * permission and activity lists. Most keys are built from SDK_NAME at class load, either
 * lower-case as a prefix or upper-cased, so "YQFM_Channel" is the value of KEY_CHANNEL. Other
 * classes read these values instead of repeating literals; TempPostDeviceInfo, for example, uses
 * SP_FILE_ACTIVATION as the preference file that holds its activation flag and date.
 */
package com.belreza.sdk.constant;

import android.Manifest;

public class TempConstants {

    public static final String LOG_TAG                   = "temp sdk ==> ";
    /**
     * Each name derived from this value changes with it. Changing it would rename those preference
     * files and config keys, so values stored under the old names would no longer be found.
     */
    public static final String SDK_NAME                  = "yqfm";

    /**
     * Evaluates to "sp_yqfm_config".
     */
    public static final String SP_SDK_CONFIG_NAME = "sp_" + SDK_NAME + "_config";
    public static final String SP_FILE_ALL_API_STATUS    = "AllApiStatus";
    public static final String SP_FILE_USER_TIME         = "UserTime";

    /**
     * SDK版本
     */
    public static final String Temp_VERSION = "1.1.9";

    /**
     * Numeric channel codes; the virtual one is the only entry in IGNORE_CHANNELIDS.
     */
    public static final int CODE_ANDROID_CHANNEL_NUM = 2;
    public static final int CODE_VIRTUAL_CHANNEL_NUM = 1788;

    /**
     * Boxed Integer array, so callers can compare it against Integer values or wrap it with
     * Arrays.asList.
     */
    public static final Integer[] IGNORE_CHANNELIDS =  new Integer[]{CODE_VIRTUAL_CHANNEL_NUM};
    
    public static final String URL_MESSAGE_NOTIFICATION        = "https://obs.sdkvendor.example/html/douyin/message_notification.html";
    public static final String URL_POST_DEVICEINFO             = "https://allsdk.api.sdkvendor.example/index.php/record/index";

    //============================
    //Adapter Config
    //============================

    public static final int PLUGIN_TYPE_USER = 1;
    /**
     * Plugin type codes run from 1 to 9 and each value is distinct, so a code maps to exactly one
     * plugin type.
     */
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;
    public static final int PLUGIN_TYPE_IDENTIFY = 7;
    public static final int PLUGIN_TYPE_PERMISSION = 8;
    public static final int PLUGIN_TYPE_WITHDRAW = 9;

    //============================
    //Data Config
    //============================
    public static final String KEY_PLUGIN_CONFIG         = SDK_NAME + "_plugin_config.xml";
    /**
     * Resource names such as "yqfm_splash", which are looked up by name rather than through a
     * compiled id.
     */
    public static final String KEY_LAYOUT_SPLASH = SDK_NAME + "_splash"; // sdk splash layout R value.
    public static final String KEY_SPLASH_IMG    = SDK_NAME + "_splash_img"; // sdk splash img R value.
    /**
     * Plain key literal that is not prefixed with the SDK name.
     */
    public static final String HAS_REQUEST_SYSTEM_DIALOG         = "HAS_REQUEST_SYSTEM_DIALOG";



    /**
     * 申请权限
     */
    public static String[] SDK_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 需要单独去设置界面授权的权限
     */
    public static final String[] PERMISSION_NEED_SEETING = {
            Manifest.permission.SYSTEM_ALERT_WINDOW
            ,Manifest.permission.REQUEST_INSTALL_PACKAGES
    };

    /**
     * 动态权限中需要跳转的权限
     */
    public static final String[] PERMISSIONS_PROTECTED = {
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.BATTERY_STATS,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_LOGS,
            "android.permission.RECEIVE_USER_PRESENT",
            "android.permission.READ_SETTINGS",
            Manifest.permission.WRITE_APN_SETTINGS,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };


    /**
     * A single vendor-defined permission string kept separate from the standard Manifest
     * permissions.
     */
    public static final String[] PERMISSION_OAID = new String[]{
            "com.asus.msa.SupplementaryDID.ACCESS"
    };
    
    /**
     * Activity class names without a package. Like SDK_PERMISSIONS this array is not final, so it
     * can be reassigned at runtime.
     */
    public static String[] SDK_ACTIVITYS = {
            "HWGameActivity",
            "HWGameIDActivity",
            "TransActivity"
    };

    // YeWu Config
    public static final String key_URL = SDK_NAME.toUpperCase() + "_URL";
    public static final String KEY_CHANNEL = SDK_NAME.toUpperCase() + "_Channel";
    public static final String KEY_APPID = SDK_NAME.toUpperCase() + "_APPID";
    public static final String KEY_APPKEY = SDK_NAME.toUpperCase() + "_APPKEY";
    public static final String KEY_REQ_PERMISSION = SDK_NAME.toUpperCase() + "_Req_Permission";
    /**
     * File name "yqfm_developer_config.properties" uses the lower-case prefix, unlike the
     * upper-case keys around it.
     */
    public static final String KEY_DEVELOPER_CONFIG = SDK_NAME + "_developer_config.properties";
    public static final String KEY_LOGCAT = SDK_NAME.toUpperCase() + "_LOGCAT";
    public static final String KEY_CHECK = SDK_NAME.toUpperCase() + "_Check";
    public static final String key_ORIENTATION = SDK_NAME.toUpperCase() + "_ORIENTATION";
    public static final String key_SDK_VERSION_CODE = SDK_NAME.toUpperCase() + "_SDK_VERSION_CODE";
    public static final String key_SDK_VERSION_NAME = SDK_NAME.toUpperCase() + "_SDK_VERSION_NAME";
    public static final String KEY_VERSION = SDK_NAME.toUpperCase() + "_Version";
    public static final String KEY_SPLASH = SDK_NAME.toUpperCase() + "_Splash";
    public static final String KEY_PRIVACY_POPUP = SDK_NAME.toUpperCase() + "_Privacy_Popup";
    /**
     * No underscore separates the prefix here, which gives "YQFMSDK_FUN_Invoked_Report".
     */
    public static final String SP_FILE_REPORT_FUNINVOKED = SDK_NAME.toUpperCase() + "SDK_FUN_Invoked_Report";
    /**
     * Evaluates to "YQFMSP_FILE_ACTIVATION".
     */
    public static final String SP_FILE_ACTIVATION = SDK_NAME.toUpperCase() + "SP_FILE_ACTIVATION";
    public static final String KEY_UPDATE_URL = SDK_NAME.toUpperCase() + "_UPDATE_URL";
    public static final String KEY_AUTH_URL = SDK_NAME.toUpperCase() + "_AUTH_URL";
    public static final String KEY_ORDER_URL = SDK_NAME.toUpperCase() + "_ORDER_URL";
    public static final String KEY_SUBMIT_URL = SDK_NAME.toUpperCase() + "_SUBMIT_URL";
    public static final String KEY_GETRNINFO_URL = SDK_NAME.toUpperCase() + "_GETRNINFO_URL";
    public static final String KEY_READNAME_URL = SDK_NAME.toUpperCase() + "_READNAME_URL";
    public static final String KEY_NAMEAUTH_URL = SDK_NAME.toUpperCase() + "_NAMEAUTH_URL";
    /**
     * These two keys differ in spelling ("YQFM_ANTIADDTION_URL" and "YQFM_ANTIADDICTION_URL"), so
     * each one addresses a separate entry. Neither field is final.
     */
    public static String KEY_ANTIADDTION_URL = SDK_NAME.toUpperCase() + "_ANTIADDTION_URL";
    public static String KEY_ANTIADDICTION_URL = SDK_NAME.toUpperCase() + "_ANTIADDICTION_URL";

    public static final String KEY_ADV_URL = SDK_NAME.toUpperCase() + "_ADV_URL";

    /**
     * Unprefixed key, used as written.
     */
    public static final String KEY_PACKETVERSION = "PacketVersion";
}
