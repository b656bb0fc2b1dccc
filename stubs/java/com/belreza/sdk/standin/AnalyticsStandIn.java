// Stand-in for the outside analytics service of plugin slot 5: logs each event and sends nothing.
package com.belreza.sdk.standin;

import android.app.Activity;

import com.belreza.sdk.inter.IAnalytics;
import com.belreza.sdk.utils.LogUtils;

public class AnalyticsStandIn implements IAnalytics {

    public AnalyticsStandIn(Activity activity) {
    }

    @Override
    public void register(String uid) {
        LogUtils.i("AnalyticsStandIn register", uid);
    }

    @Override
    public void login(String uid) {
        LogUtils.i("AnalyticsStandIn login", uid);
    }

    @Override
    public void createRole(String gameRole) {
        LogUtils.i("AnalyticsStandIn createRole", gameRole);
    }

    @Override
    public void levelup(int gameRoleLevel) {
        LogUtils.i("AnalyticsStandIn levelup", gameRoleLevel);
    }

    @Override
    public void use(String itemName, int number, double cashAmount) {
        LogUtils.i("AnalyticsStandIn use", itemName, number, cashAmount);
    }

    @Override
    public void bonus(String reason, int level, double gift, int giftReason) {
        LogUtils.i("AnalyticsStandIn bonus", reason, level, gift, giftReason);
    }

    @Override
    public void buy(String itemName, int number, double cashAmount) {
        LogUtils.i("AnalyticsStandIn buy", itemName, number, cashAmount);
    }

    @Override
    public void startLevel(String levelId) {
        LogUtils.i("AnalyticsStandIn startLevel", levelId);
    }

    @Override
    public void finishLevel(String levelId) {
        LogUtils.i("AnalyticsStandIn finishLevel", levelId);
    }

    @Override
    public void failLevel(String levelId) {
        LogUtils.i("AnalyticsStandIn failLevel", levelId);
    }

    @Override
    public void startTask(String taskId, String serverId) {
        LogUtils.i("AnalyticsStandIn startTask", taskId, serverId);
    }

    @Override
    public void finishTask(String taskId) {
        LogUtils.i("AnalyticsStandIn finishTask", taskId);
    }

    @Override
    public void failTask(String taskId) {
        LogUtils.i("AnalyticsStandIn failTask", taskId);
    }

    @Override
    public void paySuccess(String order) {
        LogUtils.i("AnalyticsStandIn paySuccess", order);
    }

    @Override
    public void retained(int day) {
        LogUtils.i("AnalyticsStandIn retained", day);
    }

    @Override
    public void logout() {
        LogUtils.i("AnalyticsStandIn logout");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
