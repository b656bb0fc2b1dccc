package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

/**
 * Pay result: status 7 handed to the cashier, 1 paid, 4 cancelled, 404 failure.
 */
public interface PayCallback {
    void onResult(PayOrder order);
}
