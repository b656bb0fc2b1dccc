/*
 * Sends game events to the Kuaishou TurboAgent SDK under the channel passed to the constructor.
 * init only stores the context. upActive reads KS_APPID and KS_APPNAME from the
 * game_config.properties asset, initialises TurboAgent and reports the activation, so it has to
 * run before the pay, register and game-data reports. handleLogAction watches SDK log lines for
 * successful reports and records them in preferences.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;

import java.util.Map;

import org.json.JSONObject;

public class KsAd implements IAdSystem {

    private Context context;
    /**
     * Given to TurboAgent as the app channel when upActive builds its config.
     */
    private final String spChannel;

    public KsAd(String spChannel) {
        this.spChannel = spChannel;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void upPay(double amount, JSONObject jsonObject) {
        TurboAgent.onPay(amount);
    }

    @Override
    public void upFirstPay(double amount, JSONObject jsonObject) { }

    @Override
    public void upRegister(String accountId, String platform, boolean success, JSONObject jsonObject) {
        TurboAgent.onRegister();
    }

    @Override
    public void upLogin(String accountId, String platform, boolean success) { }

    @Override
    public void upActive(JSONObject jsonObject) {
        Log.e("initKuaishou", "initKuaishou  start");
        Map<String, String> mCilentConfig = CommonUtils.getAssetPropConfig(context, "game_config.properties");
        String ksAppId = mCilentConfig.get("KS_APPID");
        String ksAppName = mCilentConfig.get("KS_APPNAME");

        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context.getApplicationContext())
                .setAppId(ksAppId)
                .setAppName(ksAppName)
                .setAppChannel(spChannel)
                .setEnableDebug(true)
                .build());

        // Sent straight after init, so every upActive call both re-initialises the SDK and reports
        // one more activation.
        TurboAgent.onAppActive();
    }

    @Override
    public void upGameData(JSONObject jsonObject) {
        try {
            // roleName is read before dataType is checked. A JSON without it throws and skips
            // every branch, even the server and level reports that never use it. A dataType other
            // than 1, 2 or 3 sends nothing.
            String roleName = jsonObject.getString("roleName");
            int dataType = jsonObject.getInt("dataType");
            if (dataType == 1) {
                //创建角色时上报
                TurboAgent.onGameCreateRole(roleName);
            } else if (dataType == 3) {
                //角色升级时上报
                TurboAgent.onGameUpgradeRole(Integer.parseInt(jsonObject.getString("level")));
            } else if (dataType == 2) {
                TurboAgent.reportGameServer(ServerType.DedicatedServer);
            }
        } catch (Exception e) {
            // This also catches NumberFormatException: level must be an integer string such as
            // "12", while "12.5" sends no upgrade event.
            e.printStackTrace();
        }
    }

    @Override
    public void uplevel(Activity activity, String level) { }

    @Override
    public void onResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    @Override
    public void upUnInstall(JSONObject jsonObject) { }

    @Override
    public void handleLogAction(Context context, String adLog) {
        // Each check stands alone, so one log line naming several events marks each of them. Every
        // match needs the "report log success" text, so a failed report records nothing.
        if (adLog.contains("report log success") && adLog.contains("EVENT_ACTIVE")) {
            CommonUtils.saveTimes("active_times", context);
            CommonUtils.savePreference(context, "active", true);
        }

        if (adLog.contains("report log success") && adLog.contains("EVENT_REGISTER")) {
            CommonUtils.saveTimes("register_times", context);
            CommonUtils.savePreference(context, "register", true);
        }

        if (adLog.contains("report log success") && adLog.contains("EVENT_PAY")) {
            CommonUtils.saveTimes("purchase_times", context);
            CommonUtils.savePreference(context, "purchase", true);
        }
    }
}
