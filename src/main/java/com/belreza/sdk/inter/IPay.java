package com.belreza.sdk.inter;

import com.belreza.sdk.bean.PayParams;

/**
 * 付费相关插件接口.
 */

public interface IPay extends IPlugin {

	/**
	 * Extra order data that the pay plugin adds to the order request.
	 */
	String getOrderExtension();

	/**
	 * 类型为IPay
	 */
	public static final int PLUGIN_TYPE = 2;

	/**
	 * 支付接口
	 *
	 * @param params
	 *            参数
	 */
	public void pay(PayParams params);

}
