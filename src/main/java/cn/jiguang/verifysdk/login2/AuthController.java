package cn.jiguang.verifysdk.login2;

import android.content.res.Configuration;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.net.SdkConstants;

/**
 * Holds the auth page UI configs and the default request timeout.
 */
public class AuthController {
    private JVerifyUIConfig portraitConfig;
    private JVerifyUIConfig landscapeConfig;

    public void setTimeout(long timeout) {
        // Global: changes the default for every later call whose timeout is zero or less.
        SdkConstants.timeout = timeout;
    }

    public void setUiConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        this.portraitConfig = portrait;
        this.landscapeConfig = landscape;
    }

    /**
     * Never null: the landscape config for a landscape page when set, else the portrait one,
     * else the defaults.
     */
    public JVerifyUIConfig getUiConfig(int orientation) {
        // A landscape page with no landscape config falls back to the portrait config.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeConfig != null) {
            return landscapeConfig;
        }
        if (portraitConfig != null) {
            return portraitConfig;
        }
        // A fresh default on each call, so changes made to the returned config are not kept.
        return new JVerifyUIConfig.Builder().build();
    }
}
