package com.belreza.sdk.inter;

/**
 * 统计相关插件接口.
 */

public interface IAnalytics extends IPlugin {
    /**
     * 类型为IAnalytics
     */
     int PLUGIN_TYPE = 5;

    /**
     * 注册.
     */
     void register(String uid);

    /**
     * 登陆
     */
     void login(String uid);

    /**
     * 创角色
     *
     * @param gameRole 角色名称
     */
     void createRole(String gameRole);

    /**
     * 升级
     *
     * @param gameRoleLevel 角色等级
     */
     void levelup(int gameRoleLevel);

    /**
     * 现金币消费
     *
     * @param itemName   消费点名称
     * @param number     消费数量
     * @param cashAmount 消费现金币数量
     */
     void use(String itemName, int number, double cashAmount);

    /**
     * 奖励游戏币
     *
     * @param reason     获取途径
     * @param level      等级
     * @param gift       金额
     * @param giftReason 原因
     */
     void bonus(String reason, int level, double gift, int giftReason);

    /**
     * 购买游戏币
     *
     * @param itemName  道具名称
     * @param number    数量
     * @param cashAmount 总现金币
     */
     void buy(String itemName, int number, double cashAmount);

    /**
     * 启动关卡
     *
     * @param levelId 关卡ID
     */
     void startLevel(String levelId);

    /**
     * 完成关卡
     *
     * @param levelId 关卡ID
     */
     void finishLevel(String levelId);

    /**
     * 失败关卡
     *
     * @param levelId 关卡ID
     */
     void failLevel(String levelId);

    /**
     * 启动任务
     *
     * @param taskId 任务ID
     */
     void startTask(String taskId,String serverId);

    /**
     * 完成任务
     *
     * @param taskId 任务ID
     */
     void finishTask(String taskId);

    /**
     * 失败任务
     *
     * @param taskId 任务ID
     */
     void failTask(String taskId);

    /**
     * 支付完成.
     *
     * @param order 订单号
     */
     void paySuccess(String order);

    /**
     * 留存率
     *
     * @param  day 1-30,连续登录
     */
     void retained(int day);
     
     
     /**
      * Logout event for statistics; it takes no uid, unlike register and login.
      */
     void logout();
}
