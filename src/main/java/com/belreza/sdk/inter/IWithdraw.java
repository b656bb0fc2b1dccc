package com.belreza.sdk.inter;

import android.support.annotation.NonNull;

import com.belreza.sdk.bean.WithdrawBean;

/**
 * IWithdraw 微信提现插件类
 */

public interface IWithdraw extends IPlugin {
	/**
	 * 类型为IWithdraw
	 */
	public static final int PLUGIN_TYPE = 9;

	/* 提现接口 */
	public void withdraw(WithdrawBean bean, @NonNull IWithdrawListener listener);

	/* 授权微信公众号 */
	public void  requestWXAuthorise(@NonNull IAuthorizationListener listener);

}
