/*
 * Builds a signed parameter map for a payment order and posts it to a fixed endpoint. commonData
 * supplies appID and channelID from DevelopInfoUtils. appConfigData adds orderID and passes the
 * map through SDKDataUtils.signMapData. getYsdkPayRequest then adds orderExt to the map that
 * signing returned and posts it through the shared ChannelHttpManager. The reply arrives in an
 * IHttpListener, which parses the JSON and reads its data object only when code is 0.
 */
package com.vivo.sdk.pay.util;

import android.content.Context;

import com.belreza.sdk.utils.DevelopInfoUtils;
import com.vivo.sdk.common.manager.ChannelHttpManager;
import com.vivo.sdk.common.interfaces.IHttpListener;
import com.belreza.sdk.utils.LogUtils;
import com.vivo.sdk.common.util.SDKDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestUtil {

    public static void getYsdkPayRequest(Context context,String orderID){
        Map<String, String> data = appConfigData(context,orderID);
        // The int is concatenated into the text, so the value is always "platform=1&subId=0".
        String orderExt = "platform=" + 1 + "&subId=0";
        data.put("orderExt", orderExt);
        String url = "http://allsdk.api.payhost.example/index.php/yyb/index";
        LogUtils.d("getFunctionSwitchUrl",url,data);
        ChannelHttpManager.getInstance().post(url, data, "getYsdkPayRequest", new IHttpListener() {
            @Override
            public void succeed(String result) {
                LogUtils.i("getFunctionSwitchUrl ", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt throws JSONException when code is missing or not numeric; the catch
                    // below only prints it.
                    int code = object.getInt("code");
                    if (code == 0) {
                        JSONObject data= object.getJSONObject("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String result) {
                // On failure only the raw result is logged, and no caller is notified.
                LogUtils.e("getFunctionSwitch", "请求数据失败"+result);
            }
        });
    }

    public static Map<String, String> appConfigData(Context context, String orderID) {
        Map<String, String> datas = commonData(context);
        datas.put("orderID", orderID);
        return SDKDataUtils.signMapData(datas);
    }
    /**
     * 公共数除签名后的数据
     */
    public static Map<String, String> commonData(Context activity) {
        // A new HashMap is built on each call, so callers may add keys without affecting other
        // requests.
        Map<String, String> datas = new HashMap<>();
        datas.put("appID", String.valueOf(DevelopInfoUtils.getInstance().getAppID()));
        // Appending "" turns the channel into a String, so a null channel is sent as the text
        // "null".
        datas.put("channelID", DevelopInfoUtils.getInstance().getCurrChannel() + "");
        return datas;

    }
}
