/*
 * Adapts the IAdSystem hooks to the Baidu action SDK. init reads the action set id and secret key
 * from game_config.properties through CommonUtils, starts BaiduAction and reports ACTIVATE_APP.
 * upActive later reports START_APP and turns clipboard reading on. Register and purchase are
 * forwarded with their own payloads, and most other hooks do nothing. handleLogAction turns SDK
 * log messages about successful reports into counters and flags through CommonUtils.
 */
package com.plugin.adstm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度行为上报
 */
public class BdAD implements IAdSystem {

    public static final String TAG = "BdAD";

    /**
     * REGISTER 注册统计
     */
    public static final String REGISTER = "REGISTER";

    /**
     * PURCHASE 付费统计
     */
    public static final String PURCHASE = "PURCHASE";

    @Override
    public void upGameData(JSONObject data) {
    }


    @Override
    public void upLogin(String groupId, String newRoleId, boolean isCreate) {
    }

    @Override
    public void upUnInstall(JSONObject data) {
    }

    /**
     * Sends {"username": userId} under REGISTER, and only when isCommit is true; otherwise nothing
     * is reported.
     */
    @Override
    public void upRegister(String userName, String userId, boolean isCommit, JSONObject info) {
        JSONObject props = new JSONObject();
        try {
            props.put("username", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 注册上报
        if (isCommit) {
            BaiduAction.logAction(REGISTER, props);
        }
    }

    @Override
    public void upPay(double totalPrice, JSONObject notify) {
        try {
            String orderId = notify.optString("order_id");
            // Writes into the caller's notify object, so the caller sees purchase_money
            // afterwards. The amount is scaled by 100 as a double, e.g. 6.0 becomes 600.0, and the
            // whole notify object is sent.
            notify.put("purchase_money", totalPrice * 100);
            BaiduAction.logAction(PURCHASE, notify);
            Log.e(TAG, "百度支付已上报: " + orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upFirstPay(double totalPrice, JSONObject notify) {
    }

    @Override
    public void init(Context context) {
        // 初始化广告平台
        initBaidu(context.getApplicationContext());
    }

    /**
     * Clipboard reading stays off from initBaidu until this runs, because enableClip(true) is only
     * called here.
     */
    @Override
    public void upActive(JSONObject level) {
        // 百度模块
        BaiduAction.logAction("START_APP");
        // 设置隐私授权状态
        BaiduAction.setPrivacyStatus(1);
        BaiduAction.enableClip(true);

        Log.e("baidu_action", "baidu_init  end");
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onExitApp() {
    }

    @Override
    public void uplevel(Activity activity, String roleLevel) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the host's permission results straight to BaiduAction.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * The three checks are independent, so one message holding several success texts updates each
     * matching counter and flag.
     */
    @Override
    public void handleLogAction(Context context, String message) {
        if (message.contains("ACTIVATE_APP 行为上报成功")) {
            CommonUtils.saveTimes("active_times", context);
            CommonUtils.savePreference(context, "active", true);
        }
        if (message.contains("REGISTER 行为上报成功")) {
            CommonUtils.saveTimes("register_times", context);
            CommonUtils.savePreference(context, "register", true);
        }
        if (message.contains("PURCHASE 行为上报成功")) {
            CommonUtils.saveTimes("purchase_times", context);
            CommonUtils.savePreference(context, "purchase", true);
        }
    }

    /**
     * 百度初始化并上报激活
     */
    private static void initBaidu(Context context) {
        // Configures BaiduAction in one pass: init with the configured id and key, activation
        // interval 30, SDK logging on, READ_PHONE_STATE reported as granted under request code
        // 1024, then an ACTIVATE_APP report.
        Log.e("baidu_action", "baidu_init  start");
        //百度推广统计sdk
        Map<String, String> configMap = CommonUtils.getAssetPropConfig(context, "game_config.properties");
        // Integer.parseInt throws NumberFormatException when BAIDU_USER_ACTION_SET_ID is missing
        // or not numeric, and init does not catch it.
        String id = configMap.get("BAIDU_USER_ACTION_SET_ID");
        String key = configMap.get("BAIDU_APP_SECRET_KEY");
        BaiduAction.enableClip(false);
        // 初始化
        BaiduAction.init(context.getApplicationContext(), Integer.parseInt(id), key);
        // 设置激活间隔
        BaiduAction.setActivateInterval(context.getApplicationContext(), 30);
        // 设置是否开启sdk自身日志打印： false（关闭）, true（开启）
        BaiduAction.setPrintLog(true);
        // 告知 sdk 已获得读取手机状态的权限
        BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // 激活上报
        BaiduAction.logAction("ACTIVATE_APP");
        Log.e("baidu_action", "baidu_init  end");
    }

}
