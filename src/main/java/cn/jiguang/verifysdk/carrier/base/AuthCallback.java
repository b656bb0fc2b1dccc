package cn.jiguang.verifysdk.carrier.base;

import android.os.Bundle;

/**
 * One carrier answer: the channel that served it, the raw reply, the SDK result code (what), the
 * operator, the carrier's own code and message, the token, the number and the trace id.
 */
public interface AuthCallback {
    /**
     * All arguments are positional, and several neighbours share a type, so a swapped order would
     * still compile.
     */
    void onResult(String channel, String resultData, int what, String operator, int code, String resultMsg,
                  String token, String mobile, String traceId, Bundle extras);
}
