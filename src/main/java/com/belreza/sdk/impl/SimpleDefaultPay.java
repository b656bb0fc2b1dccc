/*
 * Implements IPay by passing every payment to TempSDKDefaultSDK, offering no order extension and
 * reporting every method as supported.
 */
package com.belreza.sdk.impl;

import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.inter.IPay;

public class SimpleDefaultPay implements IPay {

	@Override
	public void pay(PayParams params) {
		TempSDKDefaultSDK.getInstance().pay(params);
	}

	@Override
	public String getOrderExtension() {
		return null;
	}

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}
	
}
