/*
 * Declares the callbacks through which the SDK hands results to the game: a generic
 * code-and-message result, init, login token, exit, logout and payment outcomes.
 */
package com.belreza.sdk.inter;

import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;

/**
 * 提供给使用SDK的使用权或者游戏接收SDK中回调信息的接口.
 */
public interface ITempSDKListener {

	public void onResult(int code, String msg);

	/**
	 * 初始结果.
	 * 
	 * @param initResult
	 *            初始化结果
	 */
	public void onInitResult(InitResult initResult);

	/**
	 * 登录结果.
	 * 
	 * @param uToken
	 *            状态
	 *            token，appId，status，message
	 */
	void onAuthResult(UToken uToken);

	/**
	 * 退出结果回调.
	 */
	void onExitResult();

	void onLogout();

	void onPayResult(PayResult payResult);

}
