package com.sp.sdk.core.callback;

/**
 * Result of a channel's extend method; handed on to the channel as it is.
 */
public interface ExtendCallback {
}
