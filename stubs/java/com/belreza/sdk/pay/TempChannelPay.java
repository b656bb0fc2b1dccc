// Stand-in for the billing service behind orders with payWay 1 (OrderTask loads it by name). No payment can be
// made here: every order stays unpaid (result 11).
package com.belreza.sdk.pay;

import android.app.Activity;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.utils.LogUtils;

public class TempChannelPay implements IPay {

    public TempChannelPay(Activity activity) {
    }

    @Override
    public void pay(PayParams params) {
        LogUtils.w("TempChannelPay stand-in", params);
        TempSDK.getInstance().onResult(11, "unpaid");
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
