package com.belreza.sdk.inter;

/**
 * Result 0 means success with extra info in msg; result 1 means failure with the reason in msg.
 */
public interface IWithdrawListener {

    /**
     * 提现结果
     * @param result <br>
     *               -&gt; <b>0</b>表示提现成功，此时<b>msg</b>表示提现成功的extra信息。<br>
     *               -&gt; <b>1</b>表示提现失败，<b>msg</b>表示具体的失败原因
     * @param msg 提现成功的extra信息/提现失败的原因
     */
    void withdrawResult(int result, String msg);

}
