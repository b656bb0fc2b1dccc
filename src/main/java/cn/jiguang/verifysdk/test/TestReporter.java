package cn.jiguang.verifysdk.test;

import java.util.Arrays;

import cn.jiguang.verifysdk.net.Logger;

/**
 * Debug trace of the SDK's steps: each step code, its description and values go to the debug log.
 */
public class TestReporter {
    /**
     * deepToString prints nested arrays by content, e.g. [1, [a, b]].
     */
    public static void report(int code, String desc, Object... args) {
        Logger.debug("TestReporter", code + " " + desc + " " + Arrays.deepToString(args));
    }
}
