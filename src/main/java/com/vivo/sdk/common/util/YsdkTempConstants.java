/*
 * Holds one temporary SDK key string, built by upper-casing a prefix and appending
 * "_OTHER_AUTH_URL".
 */
package com.vivo.sdk.common.util;

/**
 * 存放SDK临时常量
 */
public class YsdkTempConstants {
    public static final String KEY_OTHER_AUTH_URL="yqfm".toUpperCase()+"_OTHER_AUTH_URL";
}
