package com.sp.sdk.core.callback;

/**
 * Reward-video result; handed on to the channel as it is.
 */
public interface RewardVideoCallback {
}
