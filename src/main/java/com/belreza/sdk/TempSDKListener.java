/*
 * Default ITempSDKListener whose callbacks only record their own name through
 * TempCheckUtils.setApiList. All arguments, such as result codes, init and pay results and tokens,
 * are ignored.
 */
package com.belreza.sdk;

import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.inter.ITempSDKListener;
import com.belreza.sdk.utils.TempCheckUtils;

/**
 * TempSDKListener: 统一接口的回调接口<br/>
 */
public class TempSDKListener implements ITempSDKListener {
    /**
     * A subclass that overrides a callback without calling super skips this record.
     */
    @Override
    public void onResult(int code, String msg) {

        TempCheckUtils.getInstance().setApiList("onResult");
    }

    @Override
    public void onInitResult(InitResult initResult) {

        TempCheckUtils.getInstance().setApiList("onInitResult");
    }


    @Override
    public void onLogout() {

        TempCheckUtils.getInstance().setApiList("onLogout");
    }

    @Override
    public void onAuthResult(UToken token) {

        TempCheckUtils.getInstance().setApiList("onAuthResult");
    }


    /**
     * 支付结果<br/>
     *
     * @param payResult 支付结果
     */
    @Override
    public void onPayResult(PayResult payResult) {

        // Records only the name; the payResult contents are not inspected.
        TempCheckUtils.getInstance().setApiList("onPayResult");
    }

    @Override
    public void onExitResult() {
        // Has no arguments; it only records that exit was reported.
        TempCheckUtils.getInstance().setApiList("onExitResult");
    }
}
