/*
 * Shared string constants: three report names that the test dialog uses as preference keys, and
 * five channel names.
 */
package com.sp.sdk.aotutest.constant;

public class Constants {
    public static final String ACTIVE = "active"; //激活上报
    public static final String REGISTER = "register";//注册上报
    public static final String PURCHASE = "purchase";//支付上报

    //底包判断
    public static final String KUAISHOU = "kuaishou";
    public static final String BAIDU = "baidu";
    public static final String UC = "uc";
    public static final String GDT = "gdt";
    public static final String JRTT = "jrtt";

}
