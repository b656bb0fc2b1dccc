package com.belreza.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.GameSdkServer;
import standin.PlatformServer;
import standin.VerifyServer;

/**
 * The app's start under Robolectric, its host here (not a test; surefire's default run skips it), with the stand-in
 * servers of stubs/server:
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.logging=stdout
 * The app attaches the channel's application proxy (which runs the platform's application), the game starts, the
 * agreement is accepted and the game SDK inits (URL discovery, update check) and loads the channel's plugins; the
 * channel inits the platform SDK, which asks for the phone-state and storage permissions (the player allows them here,
 * the host's part), reads its config and splash, and reports init; the game then asks for login, and the platform's
 * login dialog shows.
 */
@RunWith(GameAppHost.Runner.class)
public class AppLauncher {

    /**
     * Every wait is bounded by this, so a flow that stalls ends the run instead of hanging it.
     */
    private static final long RUN_MILLIS = 15 * 1000;

    @Test
    public void launch() throws Exception {
        GameSdkServer gameSdkServer = new GameSdkServer();
        PlatformServer platformServer = new PlatformServer();
        VerifyServer verifyServer = new VerifyServer();
        gameSdkServer.start();
        platformServer.start();
        verifyServer.start();
        try {
            // The first 500 ms let the game's own start flows begin.
            MainActivity game = GameAppHost.start(500).get();
            // If no permission request comes in time, asked stays null and the run goes straight
            // on to wait for login.
            GameAppHost.runUntil(RUN_MILLIS, () -> shadowOf(game).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("AppLauncher: the player allows " + Arrays.toString(asked.requestedPermissions));
                GameAppHost.answerPermissions(true);
            }
            // If the dialog never comes, what is in front is printed all the same.
            GameAppHost.runUntil(RUN_MILLIS, () -> GameAppHost.loginDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("AppLauncher: in front: " + GameAppHost.top().getClass().getName()
                    + (dialog != null && dialog.isShowing() ? ", dialog shown: " + dialog.getClass().getName() : ""));
        } finally {
            gameSdkServer.shutdown();
            platformServer.shutdown();
            verifyServer.shutdown();
        }
    }
}
