/*
 * Sends game events to the Gism SDK under the channel given to the constructor. init sets up the
 * SDK from the UC_APP_ID and UC_APP_NAME values in the game_config.properties asset, turns on
 * debug logging and requests the OAID, which is only logged. upActive then reports the app launch,
 * and onExitApp reports the exit. The pay, register, login and level calls each build and send one
 * event. handleLogAction scans SDK log lines and records launches, registrations and payments in
 * preferences.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.elsavia.sdk.callback.onOaidGetCallback;
import com.elsavia.sdk.event.PayGismEvent;
import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;

import java.util.Map;

import org.json.JSONObject;

public class UCAD implements IAdSystem {

    public static final String TAG = "UCAD";
    /**
     * Used both as the app channel in initUC and as the pay channel name in every pay event.
     */
    private final String spChannel;

    public UCAD(String spChannel) {
        this.spChannel = spChannel;
    }

    @Override
    public void upPay(double amount, JSONObject jsonObject) {
        // optString gives an empty string when "order_id" is absent, so the pay event is still
        // sent, with an empty order id.
        String orderId = jsonObject.optString("order_id");
        // The price is read from the "amount" value in jsonObject and narrowed to float; the
        // amount parameter is used when that key is missing or not numeric.
        double price = jsonObject.optDouble("amount", amount);

        GismSDK.onEvent(((PayGismEvent.Builder) GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount((float) price)
                .payChannelName(spChannel)
                .putKeyValue("order_id", orderId))
                .moneyType("RMB")
                .build());
        Log.e(TAG, "UC支付已上报: " + orderId);
    }

    @Override
    public void upFirstPay(double amount, JSONObject jsonObject) {

    }

    @Override
    public void init(Context context) {
        initUC(context.getApplicationContext());
    }

    @Override
    public void upRegister(String type, String platform, boolean success, JSONObject jsonObject) {
        String registerType = type;
        // A null or empty type becomes "def", so the register event always carries a register
        // type.
        if (TextUtils.isEmpty(type)) {
            registerType = "def";
        }
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(success)
                .registerType(registerType)
                .build());
    }

    @Override
    public void upLogin(String loginType, String userName, boolean success) {
        // The interface's second argument arrives here as userName and is sent under the
        // "username" key, next to the login type.
        GismSDK.onEvent(GismEventBuilder.onCustomEvent()
                .action("LOGIN")
                .putKeyValue("type", loginType)
                .putKeyValue("username", userName)
                .build());
    }

    @Override
    public void upActive(JSONObject jsonObject) {
        GismSDK.onLaunchApp();
        Log.e(TAG, "UC_init  end");
    }

    @Override
    public void upGameData(JSONObject jsonObject) {

    }

    @Override
    public void uplevel(Activity activity, String levelId) {
        try {
            // A level that isn't a plain integer, such as "3a" or null, makes parseInt throw; the
            // catch drops the event without reporting it.
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(levelId)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onExitApp() {
        // Overrides the interface's empty default so that the SDK is told the app is exiting.
        GismSDK.onExitApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void handleLogAction(Context context, String adLog) {
        // The checks stand alone, so one line can mark several results. "active" is recorded only
        // when the log reports the first launch of the day.
        if (adLog.contains("App launch: isTodayFirst = true")) {
            CommonUtils.saveTimes("active_times", context);
            CommonUtils.savePreference(context, "active", true);
        }

        // Any line that contains "register" counts when it also contains "success=1"; the register
        // event itself isn't the only line that can match.
        if (adLog.contains("register") && adLog.contains("success=1")) {
            CommonUtils.saveTimes("register_times", context);
            CommonUtils.savePreference(context, "register", true);
        }

        if (adLog.contains("ev_ac=pay") && adLog.contains("success=1")) {
            CommonUtils.saveTimes("purchase_times", context);
            CommonUtils.savePreference(context, "purchase", true);
        }
    }

    @Override
    public void upUnInstall(JSONObject jsonObject) {

    }

    private void initUC(final Context context) {
        Log.e(TAG, "initUC  start");
        Map<String, String> mCilentConfig = CommonUtils.getAssetPropConfig(context.getApplicationContext(), "game_config.properties");
        //初始化
        String ucAppId = mCilentConfig.get("UC_APP_ID");
        String appName = mCilentConfig.get("UC_APP_NAME");
        // The cast needs the application context to be an Application instance, which it is in a
        // normal Android app process.
        GismSDK.init(GismConfig.newBuilder((Application) context.getApplicationContext())
                .appID(ucAppId)
                .appName(appName)
                .appChannel(spChannel)     //渠道参数
                .build());
        //显示事件上报日志
        GismSDK.debug();
        //获取OAID
        GismSDK.getOaid(new onOaidGetCallback() {

            @Override
            public void onOaidGet(String oaid) {
                Log.e(TAG, "onOaidGet  oaid=  " + oaid);
            }
        });
        Log.e(TAG, "initUC  end");
    }
}
