package com.vivo.sdk.inter;

/**
 * 检测到模拟器
 */
public interface EmulatorCheckCallback {

    /**
     * 找到检测到的模拟器
     * @param result
     */
    void findEmulator(String result);

}
