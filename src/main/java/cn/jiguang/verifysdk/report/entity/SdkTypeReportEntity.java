/*
 * Reports the custom and dynamic SDK type pair only when it differs from the key stored by the
 * last report, and then stores the new key. The body is {"sdk":{"verfy":[custom, dynamic]}}, with
 * no "time" field.
 */
package cn.jiguang.verifysdk.report.entity;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.config.AuthNetworkHelper;
import cn.jiguang.verifysdk.net.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkTypeReportEntity extends ReportEntity {

    private int customType;
    private int dynamicType;

    public SdkTypeReportEntity(long timestamp, int customType, int dynamicType) {
        super(timestamp);
        this.customType = customType;
        this.dynamicType = dynamicType;
    }

    private String typeKey() {
        // Example: customType 1 and dynamicType 0 give "1_0", the form saved after reporting and
        // compared with the stored value.
        return customType + "_" + dynamicType;
    }

    @Override
    public String getType() {
        return "sdk_type";
    }

    @Override
    protected boolean shouldReport(Context context) {
        boolean sendable = false;
        String typeStr = AuthNetworkHelper.getInstance().getSdkType(context);
        // With nothing stored yet, the pair 0 and 0 is never sent; any other pair is sent, since
        // it cannot equal an empty stored value.
        if (TextUtils.isEmpty(typeStr)) {
            if (customType == 0 && dynamicType == 0) {
                // 默认情况下，不上报
                Logger.notice("SdkTypeReport", "Both custom and dynamic are 0 and do not need to be reported");
                return sendable;
            }
        }
        boolean hasChanged = !typeKey().equals(typeStr);
        if (hasChanged) {
            sendable = true;
        } else {
            Logger.notice("SdkTypeReport", "Sdk Type no change");
        }
        return sendable;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(customType);
            array.put(dynamicType);
            JSONObject verifyJson = new JSONObject();
            verifyJson.put("verfy", array);

            json.put("sdk", verifyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void doReport(Context context) {
        super.doReport(context);
        // The key is saved after the base upload, which catches its own errors, so later calls
        // with the same pair are skipped.
        AuthNetworkHelper.getInstance().saveSdkType(context, typeKey());
    }

    @Override
    public JSONObject buildReport() {
        // Overrides the base so no "time" field is added.
        return buildJson();
    }


}
