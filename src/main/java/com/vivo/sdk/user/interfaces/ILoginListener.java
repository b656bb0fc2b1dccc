package com.vivo.sdk.user.interfaces;

import com.vivo.sdk.user.bean.VivoLoginBean;

/**
 * 登录监听接口
 */
public interface ILoginListener {
	/**
	 * 用户登录回调
	 * 
	 * @param returnCode
	 *            返回码
	 * @param loginBean
	 *            登录对象
	 */
	public void loginListener(int returnCode, VivoLoginBean loginBean);
}
