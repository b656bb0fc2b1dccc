package com.belreza.sdk.inter;

/**
 * 插件父接口.
 */

public interface IPlugin {

	/**
	 * 判断本插件是否支持指定的方法.
	 * 
	 * @param methodName
	 *            指定方法名
	 * @return true：支持，反之亦然.
	 */
	public boolean isSupportMethod(String methodName);
}
