package com.belreza.sdk.inter;

import com.belreza.sdk.bean.UserExtraData;

/**
 * 与帐号相关插件接口
 */

public interface IUser extends IPlugin {

	/**
	 * 类型为IUser
	 */
	int PLUGIN_TYPE = 1;

	/**
	 * 登陆.
	 */
	void login();

	/**
	 * Return value tells whether an account center could be shown.
	 */
	boolean showAccountCenter();

	/**
	 * 注销.
	 */
	void logout();
	/**
	 * Exit flow; its result arrives through ITempSDKListener.onExitResult.
	 */
	void exit();
	void switchLogin();
	void realNameRegister();
	/**
	 * Login variant that takes a free-form parameter string.
	 */
	void loginCustom(String customParam);

	/**
	 * 提交角色数据接口
	 * 
	 * @param data
	 *            角色数据
	 * @return true：支持该接口.
	 */
	boolean submitExtraData(UserExtraData data);

	/*
	 * 上报礼品码
	 * @param giftCode
	 */
	void postGiftCode(String giftCode);

	/**
	 * 请求防沉迷信息
	 */
	void queryAntiAddiction();
}
