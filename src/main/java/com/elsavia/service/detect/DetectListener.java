/*
 * Two callbacks: one for each app launch, with its time and two first-launch flags, and one for
 * each page-time record.
 */
package com.elsavia.service.detect;

/**
 * Receives what ActivityTimeTracker detects.
 */
public interface DetectListener {
    void onAppLaunch(long launchTimeStamp, boolean launchFirst, boolean launchTodayFirst);

    void onPageRecord(long usedTime, long launchTimeStamp, String usedDetail);
}
