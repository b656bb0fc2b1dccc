/*
 * Drives MainActivity through start and pause under the runner that gives each test a fresh
 * sandbox. It checks that TempCheckUtils records the called SDK methods in order, saves them as
 * one comma-joined string, and fails its check while required calls are missing.
 */
package com.belreza.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.belreza.test.GameAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(GameAppHost.Runner.class)
public class TempCheckUtilsTest {

    @Test
    public void callsAreRecordedInOrderSavedOnPauseAndMissingOnesFailTheCheck() {
        // The pause must come before the checks, since both the recorded and the saved lists end
        // with onPause.
        GameAppHost.start(500).pause();
        GameAppHost.run(500);
        TempCheckUtils check = TempCheckUtils.getInstance();

        assertEquals(Arrays.asList("init", "onCreate", "logout", "onStart", "onResume", "onPause"), check.apiList);
        assertEquals("init,onCreate,logout,onStart,onResume,onPause", RuntimeEnvironment.getApplication()
                .getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE).getString("apiStatus", null));
        assertFalse(check.checkApiList()); // login, submitExtraData, exit, ... not called yet
    }
}
