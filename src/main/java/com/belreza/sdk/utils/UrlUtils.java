/*
 * Requests the SDK's address table from the configured base URL on a background thread, passing
 * app, channel and version values as query parameters. The parsed JSON fields are inserted into a
 * map kept on the instance and handed to TempSDK, and then the APK update check is started on the
 * main thread. Two static methods return fixed page and endpoint URLs.
 */
package com.belreza.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.updata.ApkUpdata;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UrlUtils {
    /**
     * 获取SDK接口的返回信息
     */
    private Map<String, String> address;

    /**
     * 请求接口地址列表，成功后检查apk版本
     */
    public void getAllUrls() {

        // Created on the first call and kept, so later calls insert into the same map object
        // already handed to setAddress.
        if (address == null)
            address = new HashMap<String, String>();
        // The base address is read on the calling thread before the worker thread starts.
        final String addr = TempSDK.getInstance().getURL(TempConstants.key_URL);

        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuilder url = new StringBuilder(addr);
                url.append("?appId=").append(DevelopInfoUtils.getInstance().getAppID())
                        .append("&channelId=").append(DevelopInfoUtils.getInstance().getCurrChannel())
                        .append("&logicChannelId=").append(TempSDK.getLogicChannel(TempSDK.getInstance().getContext()))
                        .append("&sdkVersionCode=").append(DevelopInfoUtils.getInstance().getSDKVersionCode())
                        .append("&versionCode=").append(TempSDK.getInstance().getVersionCode())
                        .append("&subId=").append(TempSDK.getInstance().getSubId())
                        .append("&yqfm_version=").append(DevelopInfoUtils.getInstance().getSDKVersion());

                // Blocking network call, which is why this runs off the main thread.
                String response = HttpUtils.httpGet(url.toString());
                LogUtils.d("原始地址：" + addr, "组装后的地址：" + url, "返回结果：" + response);
                JSONObject jsonObject = JsonUtils.resultMessage(response);
                JsonUtils.jsonObjectInsertToMap(address, jsonObject);
                // Parsed fields are inserted before this test; an empty response or a map still
                // empty afterwards stops here, skipping both setAddress and the update check.
                if (TextUtils.isEmpty(response) || address.size() == 0) {
                    LogUtils.w("请求返回结果为空");
                    return;
                }
                TempSDK.getInstance().setAddress(address);
                // The update check is posted to the main thread, since ApkUpdata.init is given the
                // SDK context and runs there.
                TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("temp sdk ==> ", "start checking the version of apk");
                        LogUtils.d("start checking the version of apk");
                        ApkUpdata.getInstance().init(TempSDK.getInstance().getContext());
                    }
                });
            }
        }).start();
    }

    /**
     * 充值后到款通知地址
     *
     * @return 通知页面地址
     */
    public static String getMessageNotification() {
        return "https://static.sdkvendor.example/html/douyin/message_notification.html";
    }

    public static String getPostDeviceInfoUrl() {
        return "https://api.sdkvendor.example/index.php/record/index";
    }

}
