package com.belreza.test;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here (not a test; surefire's default run skips it):
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final long RUN_MILLIS = 10 * 1000;

    @Test
    public void launch() throws Exception {
        new standin.PlatformServer().start();
        Activity activity = GameAppHost.start(RUN_MILLIS).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("AppLauncher: " + activity.getClass().getName() + (activity.isFinishing() ? " finished" : " shown")
                + (dialog != null && dialog.isShowing() ? ", dialog shown: " + dialog.getClass().getName() : ""));
    }
}
