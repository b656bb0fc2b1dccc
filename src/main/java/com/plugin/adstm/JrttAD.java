/*
 * Sends game events to the AppLog and GameReportHelper SDK, and passes some of them on to AdMkt
 * when the caller's JSON asks for it. init only stores the context. upActive then reads the app id
 * and channel from the game_config.properties asset and starts AppLog, so it has to run before the
 * other reports. onResume and onPause forward activity lifecycle calls to AppLog. handleLogAction
 * reads SDK log lines to record send results and reported events in preferences.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.Map;

import org.json.JSONObject;

public class JrttAD implements IAdSystem {

    public static final String TAG = "JrttAD";

    /**
     * Set by init and read by upActive; calling upActive before init leaves it null, and the call
     * fails at getApplicationContext.
     */
    private Context mContext;

    @Override
    public void upPay(double amount, JSONObject jsonObject) {
        // The reported price comes from the "amount" value in jsonObject, truncated to int ("6.9"
        // becomes 6); the amount parameter is used when that key is missing or not numeric.
        GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat", "¥", true,
                (int) jsonObject.optDouble("amount", amount));
    }

    @Override
    public void upFirstPay(double amount, JSONObject jsonObject) {

    }

    @Override
    public void init(Context context) {
        Log.e("spsdk", "spsdk== 头条init");
        mContext = context;
    }

    @Override
    public void upRegister(String accountId, String platform, boolean success, JSONObject jsonObject) {
        GameReportHelper.onEventRegister("wechat", true);
    }

    @Override
    public void upLogin(String accountId, String platform, boolean success) {

    }

    @Override
    public void upActive(JSONObject jsonObject) {
        // JRTT_APPID and JRTT_CHANNEL come from this asset map; a key that is absent from the map
        // reaches InitConfig as null.
        Map<String, String> mCilentConfig = CommonUtils.getAssetPropConfig(mContext.getApplicationContext(), "game_config.properties");
        String jrttAppId = mCilentConfig.get("JRTT_APPID");
        String jrttAppName = mCilentConfig.get("JRTT_CHANNEL");
        final InitConfig config = new InitConfig(jrttAppId, jrttAppName);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        config.setEnablePlay(true);
        AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        AppLog.init(mContext, config);

        try {
            // The activation goes on to AdMkt only while the "data_active" preference is still
            // false and the caller set isUpMkt to true. A missing isUpMkt key makes getBoolean
            // throw; the catch swallows it, so nothing is forwarded, although AppLog was already
            // started above.
            boolean active = XPreferenceUtil.getPreference(mContext, "data_active", false);
            if (!active && jsonObject.getBoolean("isUpMkt")) {
                AdMkt.upActive(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upGameData(JSONObject jsonObject) {
        try {
            // A JSON without isUpMkt throws here and skips forwarding; the catch keeps the
            // exception from reaching the caller.
            if (jsonObject.getBoolean("isUpMkt")) {
                 AdMkt.upGameData(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uplevel(Activity activity, String level) {

    }

    @Override
    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void upUnInstall(JSONObject jsonObject) {
        try {
            // As in upGameData, a missing isUpMkt key means no forwarding rather than an error for
            // the caller.
            if (jsonObject.getBoolean("isUpMkt")) {
                 AdMkt.upUnInstall(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleLogAction(Context context, String adLog) {
        // The branches are exclusive and tested in this order, so a line holding both a send
        // result and an event name records only the send result. A successful send calls saveTimes
        // on "jrtt_data_times" and marks "active"; a failed send stores 0 under that same key.
        if (adLog.contains("sender worked:success.")) {
            CommonUtils.saveTimes("jrtt_data_times", context);
            CommonUtils.savePreference(context, "active", true);
        } else if (adLog.contains("sender worked:false")) {
            CommonUtils.savePreference(context, "jrtt_data_times", Integer.valueOf(0));
        } else if (adLog.contains("event:register")) {
            CommonUtils.savePreference(context, "register", true);
        } else if (adLog.contains("event:purchase")) {
            CommonUtils.savePreference(context, "purchase", true);
        }
    }

}
