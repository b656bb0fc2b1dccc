package com.belreza.sdk.bean;

/**
 * 分享参数，由分享插件解释
 */
public class ShareParams {
}
