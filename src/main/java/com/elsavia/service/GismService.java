package com.elsavia.service;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.event.IGismEvent;

/**
 * What the GismSDK facade hands on to the SDK.
 */
public interface GismService {
    void init(GismConfig config);

    /**
     * GismSDK passes the wall-clock time taken at the app's call.
     */
    void onEvent(long eventTimeStamp, IGismEvent gismEvent);

    void onExitApp();

    void onEnterBackground();

    String getOaidSync();
}
