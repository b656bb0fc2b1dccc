// Stand-in for the outside WeChat withdraw service of plugin slot 9: it cannot pay out or authorise, and says so
// (result 1).
package com.belreza.sdk.standin;

import android.app.Activity;

import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.IWithdraw;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.utils.LogUtils;

public class WithdrawStandIn implements IWithdraw {

    public WithdrawStandIn(Activity activity) {
    }

    @Override
    public void withdraw(WithdrawBean bean, IWithdrawListener listener) {
        LogUtils.i("WithdrawStandIn withdraw", bean);
        listener.withdrawResult(1, "unavailable");
    }

    @Override
    public void requestWXAuthorise(IAuthorizationListener listener) {
        LogUtils.i("WithdrawStandIn requestWXAuthorise");
        listener.authorizationResult(1, "unavailable");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
