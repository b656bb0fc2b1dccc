/*
 * Holds mutable static SDK settings: a 30000 ms timeout, a version name and two integer codes.
 */
package cn.jiguang.verifysdk.net;

public class SdkConstants {
    public static long timeout = 30000;
    public static String version = "3.0.1";
    public static int sdkCode = 0x0111;
    public static int versionCode = 0x012d;
}
