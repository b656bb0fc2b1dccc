/*
 * Gathers app and device facts into one process-wide instance and turns them into JSON. init reads
 * a persistent random UUID from SpStorage, the app label, version data, the appKey and channel
 * from manifest meta-data, the signing certificate, and Build and display values. toJson then
 * writes each non-empty string field plus width, height and versionCode. If toJson runs before
 * init, it holds only those three numeric fields, each 0. A failed lookup is logged and leaves its
 * field unset rather than stopping init.
 */
package cn.jiguang.verifysdk.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.verifysdk.net.AndroidUtils;
import cn.jiguang.verifysdk.net.StringUtils;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Set at the end of init, so later init calls do nothing, even when given another Context.
     */
    private transient boolean initialized;

    private String appName;
    private String appKey;
    private String packageName;
    private String signature;

    private String channel;
    private String sdkVersion;

    private String model;
    private String baseband;
    private String device;
    private String androidId;
    private int screenWidth;
    private int screenHeight;
    private String netType;
    private String versionName;
    private int versionCode;
    private String uuid;
    private static DeviceInfo instance;

    /**
     * Creates the instance on first call; every caller then shares it and the fields it has
     * gathered.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private DeviceInfo() {
    }

    /**
     * Deletes every run of characters other than ASCII letters, digits, underscore, #, $, @, - and
     * the CJK range U+4E00 to U+9FA5. For example, "my channel!" becomes "mychannel". Null or
     * empty input gives "".
     */
    public static String filterChannel(String channel) {
        String returnChannelName = "";
        if (TextUtils.isEmpty(channel)) {
            return returnChannelName;
        }
        String regEx = "[^\\w#$@\\-\u4E00-\u9FA5]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(channel);
        returnChannelName = m.replaceAll("");
        return returnChannelName;
    }


    /**
     * Returns null when the package manager cannot find this app, and init then leaves appName
     * unset.
     */
    private static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DeviceInfo", "Unexpected: failed to get current application info", e);
        }
        return ai;
    }

    /**
     * Copies versionCode, then versionName cut to its first 30 characters. A null versionName
     * throws NullPointerException, which the catch logs, and versionCode stays set.
     */
    private void loadPackageInfo(Context context) {
        try {
            PackageInfo pi = AndroidUtils.getPackageInfo(context,
                    context.getPackageName(), 0);
            this.versionCode = pi.versionCode;
            this.versionName = pi.versionName;
            if (this.versionName.length() > 30) {
                this.versionName = this.versionName.substring(0,
                        30);
            }
        } catch (Exception e) {
            Log.d("DeviceInfo", "NO versionCode or versionName defined in manifest.");
        }
    }

    /**
     * Reads manifest meta-data (flag 128 is GET_META_DATA) and returns true only when JPUSH_APPKEY
     * is exactly 24 characters; that key is then lowercased with the default locale. A key of
     * another length stays in appKey as read. JPUSH_CHANNEL goes through filterChannel, and a
     * missing or empty channel is only logged.
     */
    private boolean loadMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 128);
            if (appInfo == null) {
                Log.d("DeviceInfo", "metadata: Can not get metaData from ApplicationInfo");
                return false;
            }

            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                appKey = metaData.getString("JPUSH_APPKEY");
                if (TextUtils.isEmpty(appKey)) {
                    Log.e("DeviceInfo", "metadata: JPush appKey - not defined in manifest");
                    return false;
                }
                if (appKey.length() != 24) {
                    Log.e("DeviceInfo", "Invalid appKey : " + this.appKey + ", Please get your Appkey from JPush web console!");
                    return false;
                }
                appKey = appKey.toLowerCase(Locale.getDefault());

                channel = filterChannel(metaData.getString("JPUSH_CHANNEL"));
                if (TextUtils.isEmpty(channel)) {
                    Log.d("DeviceInfo", "metadata: channel - not defined in manifest");
                } else {
                    Log.d("DeviceInfo", "metadata: channel - " + this.channel);
                }
                return true;
            }
            Log.d("DeviceInfo", "NO meta data defined in manifest.");

        } catch (PackageManager.NameNotFoundException e) {
            Log.w("DeviceInfo", "Unexpected: failed to get current application info", e);
            return false;
        }
        return false;
    }

    /**
     * Flag 64 is GET_SIGNATURES. Returns the first certificate as a hex character string, or
     * prints the trace and returns null when the lookup fails or the app has no signatures.
     */
    private String readSignature(Context context) {
        String str = null;
        try {
            PackageInfo packageInfo = AndroidUtils.getPackageInfo(context,
                    context.getPackageName(), 64);
            str = packageInfo.signatures[0].toCharsString();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }

    public void init(Context context) {
        if (!this.initialized) {
            uuid = (String) SpStorage.getValue(context, "SMS_UUID", "");
            // A random UUID is made and saved only when none is stored under SMS_UUID, so the same
            // value comes back on later launches until that storage is cleared.
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpStorage.putValue(context, "SMS_UUID", uuid);
            }
            //appName
            ApplicationInfo info = getApplicationInfo(context);
            if (null != info) {
                PackageManager packageManager = context.getPackageManager();
                appName = packageManager.getApplicationLabel(info).toString();
            }
            //versionCode versionName
            loadPackageInfo(context);
            //appKey channel
            loadMetaData(context);
            //signature
            String signature = readSignature(context);
            if (!TextUtils.isEmpty(signature)) {
                String str = StringUtils.md5(signature);
                signature = str;
            }
            //packageName
            packageName = context.getPackageName();
            // Joins the release name and API level, for example "13,33".
            sdkVersion = Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
            model = Build.MODEL;
            // Read through AndroidUtils; an empty result is replaced by the literal "baseband".
            baseband = AndroidUtils.getSystemProperty(context, "gsm.version.baseband");
            baseband = TextUtils.isEmpty(baseband) ? "baseband" : baseband;
            device = Build.DEVICE;
            if (TextUtils.isEmpty(this.androidId))
                androidId = "";

            // Width and height stay 0 if no display metrics are returned.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                this.screenWidth = displayMetrics.widthPixels;
                this.screenHeight = displayMetrics.heightPixels;
            }
            this.initialized = true;
        }
    }

    /**
     * Adds a key only for a non-empty string, so a field init could not fill is left out rather
     * than sent empty. Width, height and versionCode are always written. A JSONException prints
     * its trace, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(appName)) {
                json.put("appname", appName);
            }
            if (!TextUtils.isEmpty(this.packageName)) {
                json.put("pkgname", this.packageName);
            }
            if (!TextUtils.isEmpty(this.appKey)) {
                json.put("appkey", appKey);
            }
            if (!TextUtils.isEmpty(this.signature)) {
                json.put("signature", this.signature);
            }
            if (!TextUtils.isEmpty(this.sdkVersion)) {
                json.put("sdkversion", this.sdkVersion);
            }
            if (!TextUtils.isEmpty(this.model)) {
                json.put("model", this.model);
            }
            if (!TextUtils.isEmpty(this.baseband)) {
                json.put("baseband", this.baseband);
            }
            if (!TextUtils.isEmpty(this.device)) {
                json.put("device", this.device);
            }
            if (!TextUtils.isEmpty(this.channel)) {
                json.put("channel", this.channel);
            }
            if (!TextUtils.isEmpty(this.androidId)) {
                json.put("android_id", this.androidId);
            }
            if (!TextUtils.isEmpty(this.netType)) {
                json.put("netType", this.netType);
            }
            if (!TextUtils.isEmpty(this.versionName)) {
                json.put("versionName", this.versionName);
            }
            if (!TextUtils.isEmpty(uuid)) {
                json.put("uuid", this.uuid);
            }
            json.put("width", this.screenWidth);
            json.put("height", this.screenHeight);
            json.put("versionCode", this.versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
