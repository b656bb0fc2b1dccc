package com.vivo.sdk.inter;

/**
 * 获取授权信息后回调
 */
public interface IWXAuthorizationListener {

    /**
     * @param success 授权结果
     * @param jsonRsp 授权信息
     */
    void authorizationResult(int success, String jsonRsp);
}
