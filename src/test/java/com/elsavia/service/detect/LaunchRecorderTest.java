/*
 * Checks that LaunchRecorder reports a launch as the first ever and as the first of its day only
 * once each, by feeding checkLaunch timestamps relative to the current clock. It also checks that
 * what the recorder keeps outlives clearing one shared-preferences file.
 */
package com.elsavia.service.detect;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaunchRecorderTest {

    /**
     * One day in milliseconds (86,400,000), so the first launch falls two days back, on an earlier
     * calendar day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void onlyTheFirstLaunchOfADayCounts() {
        Context context = RuntimeEnvironment.getApplication();
        LaunchRecorder recorder = new LaunchRecorder(context);
        long now = System.currentTimeMillis();
        assertArrayEquals(new boolean[]{true, true}, check(recorder, now - 2 * DAY));
        // Two days after the first launch is a new day, so only isFirstToday is expected true; 1
        // ms later is the same day and both flags are false.
        assertArrayEquals(new boolean[]{false, true}, check(recorder, now));
        assertArrayEquals(new boolean[]{false, false}, check(recorder, now + 1));
        context.getSharedPreferences("7578aa5d5e15", Context.MODE_PRIVATE).edit().clear().commit();
        // A recorder built after the prefs file is cleared must still see the earlier launches.
        assertArrayEquals("the file copy stands in for cleared prefs", new boolean[]{false, false},
                check(new LaunchRecorder(context), now + 2));
    }

    /**
     * Copies the two callback flags into an array that is read right after checkLaunch returns, so
     * the callback has to have run by then.
     */
    private static boolean[] check(LaunchRecorder recorder, long timestamp) {
        final boolean[] result = new boolean[2];
        recorder.checkLaunch(timestamp, new LaunchRecorder.LaunchCallback() {
            @Override
            public void onLaunchChecked(long time, boolean isFirst, boolean isFirstToday) {
                result[0] = isFirst;
                result[1] = isFirstToday;
            }
        });
        return result;
    }
}
