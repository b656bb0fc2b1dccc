package com.belreza.sdk.inter;

/**
 * 消息推送相关插件接口.
 */

public interface IPush extends IPlugin {

	/**
	 * 类型为IPush
	 */
	int PLUGIN_TYPE = 3;

	/**
	 * 启动推送
	 */
	void startPush();

	/**
	 * 停止推送
	 */
	void stopPush();

	/**
	 * 添加推送别名
	 *
	 * @param alias
	 *            别名
	 */
	void addAlias(String alias);

	/**
	 * 删除推送别名
	 *
	 * @param alias
	 *            别名
	 */
	void removeAlias(String alias);

	/**
	 * 标签管理
	 * @param tags 标签
	 */
	void addTags(String... tags);

	/**
	 * 删除标签
	 * @param tags 标签
	 */
	void removeTags(String... tags);

	/**
	 * 发送推送消息
	 * @param msgJson 消息内容，自定义解析内容
	 */
	void scheduleNotification(String msgJson);
}
