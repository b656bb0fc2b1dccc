/*
 * Stand-in for the analytics service's reporter (the outside collection service can't be had): it logs
 * each event with the app's identity and sends nothing.
 */
package com.elsavia.stat;

import android.content.Context;
import android.util.Log;

import com.elsavia.service.security.SecurityHelper;

import java.util.Map;

public class DefaultStatReporter implements StatReporter {

    private static final String TAG = "GismStat";

    private String identity;

    public DefaultStatReporter(Context context, SecurityHelper securityHelper) {
    }

    @Override
    public void init(String appId, String appName, String channel, String userId) {
        identity = "appId=" + appId + ", appName=" + appName + ", channel=" + channel + ", userId=" + userId;
    }

    @Override
    public void report(Map<String, String> data) {
        Log.i(TAG, "report (not sent) " + identity + ": " + data);
    }
}
