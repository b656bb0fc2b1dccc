package cn.jiguang.verifysdk.login;

import cn.jiguang.verifysdk.config.LoginStrategy;

/**
 * The config strategy of the UI build; LoginStrategy's behaviour as it is.
 */
public class UiLoginStrategy extends LoginStrategy {
    /**
     * Built once when the class loads; getInstance always returns this same object.
     */
    private static final UiLoginStrategy instance = new UiLoginStrategy();

    public static UiLoginStrategy getInstance() {
        return instance;
    }
}
