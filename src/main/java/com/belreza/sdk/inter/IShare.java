package com.belreza.sdk.inter;

import com.belreza.sdk.bean.ShareParams;

/**
 * 分享相关插件接口.
 */

public interface IShare extends IPlugin {

	/**
	 * 类型为IShare
	 */
	int PLUGIN_TYPE = 4;

	/**
	 * 分享
	 * 
	 * @param params
	 *            参数
	 */
	void share(ShareParams params);

}
