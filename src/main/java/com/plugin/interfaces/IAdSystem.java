/*
 * Defines the reporting contract that each ad channel class implements. Callers can forward
 * registration, login, payment, level and game-data events, plus activity lifecycle calls, without
 * knowing which SDK is behind them. An implementation may leave any method empty.
 */
package com.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface IAdSystem {

    //创角创建角色&成长相关(自定义数据)
    void upGameData(JSONObject jsonObject);

    //上报付费
    void upPay(double currencyAmount, JSONObject jsonObject);

    //激活上报
    void upActive(JSONObject jsonObject);

    //首次付费上报
    void upFirstPay(double currencyAmount, JSONObject jsonObject);

    //注册相关
    void upRegister(String registerType, String sourceType, boolean isSuccess, JSONObject jsonObject);

    //等级上报
    void uplevel(Activity mContext, String levelId);

    //登录上报
    void upLogin(String loginType, String sourceType, boolean isSuccess);

    //卸载上报
    void upUnInstall(JSONObject jsonObject);

    void init(Context context);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Empty by default, so implementations with no exit report don't need to override it.
     */
    default void onExitApp() {
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void handleLogAction(Context context, String adLog);
}
