/*
 * Collects device identifiers, common request fields and SDK version fields into one map, then
 * sets an activation flag from a date stored in preferences. It signs the map and posts it on a
 * background executor, and the response is only logged. It needs TempSDK's application to be
 * available before postToService is called, because that is where it reads the preferences.
 */
package com.belreza.sdk.deviceInfor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.GsonCreator;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TempPostDeviceInfo {

    private Context context;

    public TempPostDeviceInfo(Context context) {
        this.context = context;
    }

    public void postToService() {
        LogUtils.d("postToService===1");
        String phoneIMEI = PhoneUtils.getPhoneIMEI(context);

        Map<String, Object> params = new HashMap<>();
        // Common fields go in first, so any of the later puts that use the same key replace them.
        HttpParamsUtils.getCommonParamDatas(params);
        params.put("imei",phoneIMEI);
        params.put("oaid", PhoneUtils.getOAID());
        params.put("androidid",PhoneUtils.getAndroidID(context));
        params.put("imsi",""+ PhoneUtils.getPhoneIMSI(context));
        params.put("px",""+PhoneUtils.getPhoneResolution());
        params.put("model",""+PhoneUtils.getPhoneModelType());
        params.put("mac",""+PhoneUtils.getPhoneMAC(context));
        LogUtils.d("mac====="+PhoneUtils.getPhoneMAC(context));
        params.put("factory",""+PhoneUtils.getPhoneBrand());
        // If encoding throws, device_info is left out and the rest of the request still goes
        // ahead.
        try {
            params.put("device_info",
                    URLEncoder.encode(GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SharedPreferences sp = TempSDK.getInstance().getApplication().getSharedPreferences(TempConstants.SP_FILE_ACTIVATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // With no stored flag this reads false, so the first call sends activation "1" and saves
        // the flag.
        boolean isActivation = sp.getBoolean("isActivation", false);
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(date);
        if (isActivation){
            String normalTime = sp.getString("activationDate","");
            // If the stored date is 31 days before today, countDay returns 31, which is more than
            // 30, so "1" is sent; at exactly 30 days "2" is sent. An empty stored date fails to
            // parse, countDay returns 0, and "2" is sent.
            if (countDay(normalTime,today) >30){
                params.put("activation", "1");
                Log.e("TAG", "当大于30天，重新算激活");
            }else{
                Log.e("TAG", "已激活");
                params.put("activation", "2");
            }
        }else {
            Log.e("TAG", "初次激活");
            params.put("activation", "1");
            editor.putBoolean("isActivation",true);
            editor.commit();
        }
        // The date is rewritten on every call, so the 30-day gap is measured from the previous
        // post and not from the first activation.
        editor.putString("activationDate",today);
        editor.commit();

        HttpParamsUtils.getSDKVersionParms(params);
        // The signature covers only the entries present at this point, so every parameter has to
        // be added before this line.
        params.put("sign", JsonUtils.reqDataMD5(params));
        RequestParams requestParams = new RequestParams(params, UrlUtils.getPostDeviceInfoUrl());
        new RequestTask(new ReqResult() {
            @Override
            public void requestResult(String result) {
                LogUtils.d("上传的手机信息："+ params, "url:" + UrlUtils.getPostDeviceInfoUrl(), " The TempPostDeviceInfo result is " + result);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);

        LogUtils.d("postToService===2");
    }
    /**
     * Returns the number of whole days from startDate to endDate, both in "yyyy-MM-dd" form. The
     * result is negative if start comes after end, and 0 if either date fails to parse.
     */
    public static long countDay(String startDate, String endDate) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");

        long dayCount = 0;
        Date aDate = null;
        Date bDate = null;
        try {
            aDate = dfs.parse(startDate);
            bDate = dfs.parse(endDate);
            // The divisor is 86,400,000 ms, and integer division drops any partial day.
            dayCount = (bDate.getTime() - aDate.getTime()) / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayCount;
    }
}
