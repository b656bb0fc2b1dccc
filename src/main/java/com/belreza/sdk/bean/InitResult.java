package com.belreza.sdk.bean;

/**
 * 初始化结果
 */
public class InitResult {

    /**
     * true: the channel shows its own exit screen.
     */
    private boolean sdkExit;

    /**
     * Set only here, so the value cannot change afterwards.
     */
    public InitResult(boolean sdkExit) {
        this.sdkExit = sdkExit;
    }

    public boolean isSDKExit() {
        return sdkExit;
    }
}
