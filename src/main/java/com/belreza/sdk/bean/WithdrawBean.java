package com.belreza.sdk.bean;

/**
 * 提现参数，由提现插件解释
 */
public class WithdrawBean {
}
