// Stand-in for the billing service behind orders with payWay 1 (OrderTask loads it by name). No payment can be
// made here: every order stays unpaid (result 11) unless a test's own call marks payments paid.
package com.belreza.sdk.pay;

import android.app.Activity;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.utils.LogUtils;

public class TempChannelPay implements IPay {

    private static boolean paid = false;

    public TempChannelPay(Activity activity) {
    }

    /**
     * For tests only: whether the billing service reports the next payments paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void pay(PayParams params) {
        LogUtils.w("TempChannelPay stand-in", params);
        if (!paid) {
            TempSDK.getInstance().onResult(11, "unpaid");
            return;
        }
        PayResult result = new PayResult();
        result.setProductID(params.getProductId());
        result.setProductName(params.getProductName());
        result.setExtension(params.getOrderID());
        TempSDK.getInstance().onResult(10, "paid");
        TempSDK.getInstance().onPayResult(result);
    }

    @Override
    public String getOrderExtension() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
