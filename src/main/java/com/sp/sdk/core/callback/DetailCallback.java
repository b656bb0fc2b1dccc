/*
 * Delivers the parsed detail reply as one bean through a single method.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.RepackDetailedBean;

/**
 * Red-packet detail reply.
 */
public interface DetailCallback {
    void onResult(RepackDetailedBean bean);
}
