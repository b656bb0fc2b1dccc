/*
 * Routes ordering and payment through a singleton that wraps a pay plugin from PluginFactory, or a
 * SimpleDefaultPay when none is configured. orderAndPay records the call, checks the parameters,
 * then on the main thread builds the order URL and the URL-encoded plugin extension and runs an
 * OrderTask with the data on the thread pool. pay fires an analytics buy event when supported and
 * then hands the data to the plugin on the main thread.
 */
package com.belreza.sdk.plugin;

import android.os.AsyncTask;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.helper.AlertDialogHelper;
import com.belreza.sdk.impl.SimpleDefaultPay;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.order.OrderTask;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.TempAnalyticsUtils;
import com.belreza.sdk.utils.TempCheckUtils;

import java.net.URLEncoder;

public class TempPay{

    private static TempPay instance = null;

    private IPay payPlugin;

    public PayParams params = null;

    private TempPay(){
    }

    public static TempPay getInstance(){
        if(instance == null){
            instance = new TempPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay)PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
        // After init the plugin is never null, so the null guards below only matter before init.
        if(payPlugin == null) payPlugin = new SimpleDefaultPay();
    }

    public boolean isSupport(String uniqueMark) {
        if(payPlugin == null) return false;

        return payPlugin.isSupportMethod(uniqueMark);
    }

    public void orderAndPay(final PayParams data){
        TempCheckUtils.getInstance().setApiList("orderAndPay");

        //订单接口调用统计
        TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKORDERAPI);

        // 订单参数有误！
        if (!data.isRight() && TempCheckUtils.showApiCheckDialog()) {
            // 显示api调用错误提示
            AlertDialogHelper.apiError("支付数据有误",  "支付数据有误！具体信息请看日志！");
            // Invalid data stops the order only when the API check dialog is enabled; otherwise
            // the order goes ahead with it.
            return;
        }

        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String orderurl = TempSDK.getInstance().getURL(TempConstants.KEY_ORDER_URL);
                LogUtils.d("the order url is: " ,orderurl);
                String extension = getOrderExtension();
                // A null extension is passed to OrderTask as is; if encoding fails, the raw text
                // is sent instead.
                if(extension != null) {
                    try {
                        extension = URLEncoder.encode(extension,"UTF-8");
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                OrderTask task = new OrderTask(orderurl, extension);
                // The pay data goes to the task as its execute argument rather than through the
                // constructor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
            }
        });
    }

    public void pay(final PayParams data) {
        if(payPlugin == null) return;

        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The analytics event is sent before the plugin call and only when the analytics
                // plugin supports "buy".
                if(TempAnalytics.getInstance().isSupport("buy")) {
                    TempAnalytics.getInstance().buy(data.getProductName(),data.getBuyNum(),data.getPrice());
                }
                payPlugin.pay(data);
            }
        });
    }

    public String getOrderExtension(){
        // Returns null before init.
        if(payPlugin == null) return null;

        return payPlugin.getOrderExtension();
    }
}
