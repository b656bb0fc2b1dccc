package com.elsavia.stat;

import java.util.Map;

/**
 * Takes the app's identity once, then each event as a key-value map.
 */
public interface StatReporter {
    /**
     * channel and userId may be null, since GismConfig never requires the channel and its
     * getUserID returns null.
     */
    void init(String appId, String appName, String channel, String userId);

    void report(Map<String, String> data);
}
