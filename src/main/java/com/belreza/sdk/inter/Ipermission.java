/*
 * Declares plugin type 8, which lists the permissions a channel requires; it does not extend
 * IPlugin.
 */
package com.belreza.sdk.inter;

import java.util.List;

/**
 * 权限插件，为了安全，一些权限要第一次打开游戏时申请，一些权限要打开游戏后才申请，不通渠道对申请权限的方式也有不同要求，所以做此插件
 */

public interface Ipermission {
	int PLUGIN_TYPE = 8;

	List<String> chanelNeedPermission();
}
