/*
 * Keeps a registry from tag to Activity so a registered screen can later be closed by tag. A close
 * can be followed by a payment-finished dialog shown on MasterAPI's current activity. The registry
 * is a plain HashMap held in a singleton that is created on first use without synchronization.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;

import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {

    private static ActivityUtils activityUtils;

    public static ActivityUtils getInstance() {
        if (activityUtils == null) {
            activityUtils = new ActivityUtils();
        }
        return activityUtils;
    }

    private Map<String, Activity> activityMap = new HashMap<>();

    /**
     * 添加Activity
     */
    public void addActivity(String tag, Activity activity) {
        // The first Activity registered under a tag is kept; later adds with the same tag are
        // ignored until delActivity removes it.
        if (activityMap.get(tag) == null) {
            activityMap.put(tag, activity);
        }
    }

    /**
     * 减员Activity
     *
     * @param tag    Activity的标识
     * @param isShow 关闭后是否显示支付完成弹窗
     */
    public void delActivity(String tag, boolean isShow) {
        Activity activity = activityMap.get(tag);
        if (activity == null) {
            return;
        }
        // A live Activity is finished and removed and may trigger the dialog; one already
        // finishing or destroyed is only removed, with no dialog.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.finish();
            activityMap.remove(tag);
            if (isShow) {
                showDialog();
            }
        } else {
            activityMap.remove(tag);
        }
    }

    private void showDialog() {
        final MainDialog dialog = new MainDialog(MasterAPI.getInstance().getActivity());
        dialog.setCancelIsGone(true);
        dialog.setTitleText("");
        dialog.setTipText("支付已完成");
        dialog.setOtherText("返回游戏");
        dialog.setConfimText("返回游戏");
        dialog.setOhterIsGone(true);
        // Both button listeners only dismiss the dialog.
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
}
