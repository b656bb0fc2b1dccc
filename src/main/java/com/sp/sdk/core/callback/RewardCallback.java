/*
 * Delivers the parsed config reply as one RepackBean through a single method.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.RepackBean;

/**
 * Red-packet config reply.
 */
public interface RewardCallback {
    void onResult(RepackBean bean);
}
