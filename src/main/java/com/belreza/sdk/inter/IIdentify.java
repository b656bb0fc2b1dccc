package com.belreza.sdk.inter;

/**
 * Declares plugin type 7, which starts real-name authentication with a result callback and answers
 * adult and authenticated status queries.
 */
public interface IIdentify extends IPlugin {
	/**
	 * 类型为IIdentify
	 */
	public static final int PLUGIN_TYPE = 7;

	// 去认证
	public void realNameAuthentication(final IEventStringCallBack s);

	// 是否成年
	public boolean isAudlt();

	// 是否认证
	public boolean isIdentify();

	// 渠道通知
	public void identify();

	public void noticeChannelIdentifyInfo(String état);
}
