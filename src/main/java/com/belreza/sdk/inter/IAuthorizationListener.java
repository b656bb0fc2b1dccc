package com.belreza.sdk.inter;

/**
 * Result 0 carries the auth_code in msg, 1 carries a failure reason, and -1 means the official
 * account is not followed.
 */
public interface IAuthorizationListener {

    /**
     * 授权结果
     * @param result <br>
     *               -&gt; <b>0</b>表示授权成功，此时<b>msg</b>表示用户的授权码（auth_code），签约接口根据该值进行签约<br>
     *               -&gt; <b>1</b>表示授权失败，<b>msg</b>表示具体的失败原因<br>
     *               -&gt; <b>-1</b>表示用户未关注公众号(温馨提示：当response_code为-1时，提醒用户关注公众号)
     * @param msg 提示语或授权码（auth_code）
     */
    void authorizationResult(int result, String msg);
}
