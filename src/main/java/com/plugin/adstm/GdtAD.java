/*
 * Adapts the IAdSystem hooks to the GDT action SDK. init reads the action set id and secret key
 * from game_config.properties and starts GDTAction. Each onResume then reports START_APP. Register
 * and purchase are forwarded with their own payloads, and the remaining hooks do nothing.
 * handleLogAction reads the SDK's log messages and, for successful reports, updates counters and
 * flags through CommonUtils.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通行为上报
 */
public class GdtAD implements IAdSystem {

    public static final String TAG = "GdtAD";

    @Override
    public void upGameData(JSONObject data) {
    }

    @Override
    public void upLogin(String groupId, String newRoleId, boolean isCreate) {
    }

    @Override
    public void upUnInstall(JSONObject data) {
    }

    @Override
    public void upRegister(String userName, String userId, boolean isCommit, JSONObject info) {
        // Only userId is sent, under the key username, and only when isCommit is true.
        JSONObject props = new JSONObject();
        try {
            props.put("username", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 注册上报
        if (isCommit) {
            GDTAction.logAction("REGISTER", props);
        }
    }

    /**
     * 广点通支付统计
     */
    @Override
    public void upPay(double amount, JSONObject data) {

        // The order id only feeds the log line below; data itself is neither sent nor changed.
        String orderId = data.optString("order_id");

        // Math.round first rounds to the nearest whole amount, with halves going up, and
        // BigDecimal then scales by 100: 6.5 gives 7 and then 700, while 0.49 gives 0 and then 0.
        String price = "" + Math.round(amount);
        // 支付成功后的价格(单位是分所以这里要*100)
        BigDecimal mPrice = new BigDecimal(price);
        BigDecimal mWin = new BigDecimal("100");
        BigDecimal result = mPrice.multiply(mWin);
        JSONObject props = new JSONObject();
        try {
            props.put("value", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("PURCHASE", props);
        Log.e(TAG, orderId + "广点通支付已上报: " + props.toString());
    }

    @Override
    public void upFirstPay(double totalPrice, JSONObject notify) {
    }


    @Override
    public void init(Context context) {
        // 广点通模块
        Map<String, String> configMap = CommonUtils.getAssetPropConfig(context.getApplicationContext(), "game_config.properties");
        String actionSetId = configMap.get("GDT_ACTIONSETID");
        String appSecretKey = configMap.get("GDT_APPSECRETKEY");
        // 初始化广点通
        GDTAction.init(context.getApplicationContext(), actionSetId, appSecretKey);
    }

    @Override
    public void upActive(JSONObject level) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // 广点通模块
        try {
            // Sent on every resume with a fixed length_of_stay of 1, so each resume is a separate
            // START_APP report.
            JSONObject object = new JSONObject();
            // 停留时长
            object.put("length_of_stay", 1);
            GDTAction.logAction("START_APP", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExitApp() {
    }

    @Override
    public void uplevel(Activity activity, String roleLevel) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void handleLogAction(Context context, String message) {
        if (message.contains("LogAction success")) {
            // Because && binds tighter than ||, this reads (success && ACTIVATE_APP) || START_APP.
            // Inside the outer check both forms mean ACTIVATE_APP or START_APP, so each successful
            // START_APP from onResume also increments active_times.
            if ((message.contains("LogAction success") && message.contains("ACTIVATE_APP") || message.contains("START_APP"))) {
                CommonUtils.saveTimes("active_times", context);
                CommonUtils.savePreference(context, "active", true);
            }
            // The three checks are independent, and REGISTER and PURCHASE are matched as
            // substrings anywhere in the message.
            if ((message.contains("LogAction success") && message.contains("REGISTER"))) {
                CommonUtils.saveTimes("register_times", context);
                CommonUtils.savePreference(context, "register", true);
            }
            if (message.contains("LogAction success") && message.contains("PURCHASE")) {
                CommonUtils.saveTimes("purchase_times", context);
                CommonUtils.savePreference(context, "purchase", true);
            }
        }
    }

}
