package com.vivo.sdk.user.api;

import android.webkit.JavascriptInterface;

public  interface H5API {

	/**
	 * 获取用户基本信息
	 * 
	 * @return
	 */
	@JavascriptInterface
	String getUserInfo();

	/**
	 * 获取数字账号信息
	 * 
	 * @return
	 */
	@JavascriptInterface
	String getUserNumberInfo();

	/**
	 * 获取最近一条数字账号信息
	 * 
	 * @return
	 */
	@JavascriptInterface
	String getLastNumberInfo();
	
	/**
	 * 吊起app
	 * 
	 * @param packageName
	 */
	@JavascriptInterface
	void startApp(String packageName);

	/**
	 * 移除字符
	 */
	@JavascriptInterface
	void removeItem(String key);

	/**
	 * 调用登录成功
	 */
	@JavascriptInterface
	void loginSuccess(String arg);

	/**
	 * H5关闭界面
	 * 
	 * 
	 */
	@JavascriptInterface
	void close();

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	@JavascriptInterface
	String getKname();

	/**
	 * Unlike its neighbours this method has no description; it is still exposed to scripts through
	 * the annotation.
	 */
	@JavascriptInterface
	void switchLogin();

	/**
	 * H5设置字符
	 * 
	 * @param key
	 * @param value
	 */
	@JavascriptInterface
	void setItem(String key, String value);

	/**
	 * 返回获取的字符
	 * 
	 * @return
	 */
	@JavascriptInterface
	String getItem(String key);

	/**
	 * 显示提示
	 * 
	 * @param message
	 */
	@JavascriptInterface
	void toastApi(String message);

	/**
	 * H5创建webview
	 * 
	 * @param arg
	 */

	@JavascriptInterface
	void openWebView(String arg);

	/**
	 * 
	 * 打开url
	 * 
	 * @param url
	 */
	@JavascriptInterface
	void openUrl(String url);

	/**
	 * 清除
	 */
	@JavascriptInterface
	void clear();

	/**
	 * 删除本地的数字账号数据
	 * 
	 * @param arg
	 */

	@JavascriptInterface
	void delLocalNuberAccount(String arg);

	/**
	 * 
	 * 显示清除H5加载的loading
	 * 
	 * @param arg
	 */

	@JavascriptInterface
	void loadingHandler(int arg);

	/**
	 * 退出账号
	 */
	@JavascriptInterface
	void logout();

	/**
	 * 
	 * 退出应用
	 */
	@JavascriptInterface
	String exitApp();

	/**
	 * 开始追踪
	 * 
	 * @param arg
	 */

	@JavascriptInterface
	void startTrack(String arg);

	/**
	 * 进入游戏
	 * 
	 * @param arg
	 * 
	 */

	@JavascriptInterface
	void enterGame(String arg);

	/**
	 * 启动全键盘
	 * 
	 * @param arg
	 * 
	 */

	@JavascriptInterface
	void fullKeyBoard(String arg);

	/**
	 * 获取app状态
	 * 
	 * @param arg
	 * @return
	 */

	@JavascriptInterface
	int getAppStatus(String arg);

	/**
	 * 复制文本
	 * 
	 * @param arg
	 */

	@JavascriptInterface
	void copyText(String arg);

	/**
	 * 下载app路径地址
	 * 
	 * @param arg
	 */

	@JavascriptInterface
	void downloadApk(String arg);

	/**
	 * 
	 * 开启实名认证
	 * 
	 */

	@JavascriptInterface
	void honeRegistere();

	/**
	 * 拓展接口
	 * 
	 * @param arg
	 * 
	 */

	@JavascriptInterface
	void invoke(String arg);

	/**
	 * 修改昵称
	 * 
	 * @param arg
	 * @param arg1
	 * 
	 */

	@JavascriptInterface
	void editName(String arg,String arg1);

	/**
	 * 游戏长名称
	 * 
	 * @return
	 */
	@JavascriptInterface
	String getKnameLong();
	
	/**
	 * 
	 * H5进截屏
	 * 
	 */
	@JavascriptInterface
	void Screenshot();
	
	/**
	 * 邀请
	 * 	
	 */

	@JavascriptInterface
	void Invite(String arg);

	/**
	 * 缓存数字账号
	 * 
	 * @param arg
	 * 
	 */

	@JavascriptInterface
	void localStorageNumberAccount(String arg);

	/**
	 * 缓存账号
	 * 
	 */
	@JavascriptInterface
	 void localStorageAccount(String arg);

	/**
	 * 删除本地账号缓存
	 * 
	 */
	@JavascriptInterface
     void delLocalAccount(String arg);

	/**
	 * 切换账号
	 * @param arg
	 */
	@JavascriptInterface
	void ChangeAccount(String arg);

	/**
	 * 将用户信息保存到sharepreference
	 * 
	 */
		@JavascriptInterface
		void setUserToSp();
		
		/**
		 * 修改手机号或者实名认证
		 * 
		 */

		@JavascriptInterface
		void editPhone(String phoneNum,String arg);

		/**
		 * 向H5发送配置信息
		 * 
		 */

		@JavascriptInterface
		String sendConfigToH5();		
}
