/*
 * Supplies the expiry window for an expiring result cache from the config's ctPreloginExpireTime,
 * read on every call, or 600000 (ten minutes) when no config is loaded.
 */
package cn.jiguang.verifysdk.login2;

import cn.jiguang.verifysdk.config.Configs;
import cn.jiguang.verifysdk.config.LoginStrategy;

public class AuthTimeout extends ExpiringResultCache {
    @Override
    public long getTimeout() {
        Configs configs = LoginStrategy.getInstance().getConfig();
        return configs != null ? configs.ctPreloginExpireTime : 10 * 60 * 1000;//默认10分钟
    }
}
