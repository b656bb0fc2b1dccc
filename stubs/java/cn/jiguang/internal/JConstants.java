/*
 * Stand-in for the core library of the verify SDK's maker (no registry serves it): its version.
 */
package cn.jiguang.internal;

public class JConstants {
    public static final String SDK_VERSION = "3.3.2";
    public static final int SDK_VERSION_INT = 332;
}
