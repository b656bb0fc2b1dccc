/*
 * Callback that computes a channel value from a context for ChannelManager.setChannelData.
 */
package com.gz.sdk.channel;

import android.content.Context;
import android.support.annotation.NonNull;

public interface IChannelListener {
    /**
     * 获取渠道号中的内容
     */
    String getChannelData(@NonNull Context context);
}
