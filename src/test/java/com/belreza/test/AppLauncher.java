package com.belreza.test;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.GameSdkServer;

/**
 * The app's start under Robolectric, its host here (not a test; surefire's default run skips it), with the stand-in
 * servers of stubs/server:
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.logging=stdout
 * The game starts, the SDK inits (URL discovery, update check) and opens the virtual channel's login page, where the
 * player signs in as "player1"; the SDK authenticates the login and the game page loads with the player's token.
 */
@RunWith(GameAppHost.Runner.class)
public class AppLauncher {

    private static final long RUN_MILLIS = 5 * 1000;

    @Test
    public void launch() throws Exception {
        GameSdkServer gameSdkServer = new GameSdkServer();
        gameSdkServer.start();
        new standin.PlatformServer().start();
        try {
            MainActivity game = GameAppHost.start(RUN_MILLIS).get();
            System.out.println("AppLauncher: in front: " + GameAppHost.top().getClass().getName());
            if (GameAppHost.bridge("H5API") != null) {
                GameAppHost.login("player1", "secret1");
                GameAppHost.run(RUN_MILLIS);
            }
            Activity top = GameAppHost.top();
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("AppLauncher: in front: " + top.getClass().getName()
                    + (dialog != null && dialog.isShowing() ? ", dialog shown: " + dialog.getClass().getName() : ""));
            System.out.println("AppLauncher: game page: " + GameAppHost.loadedUrl(game));
        } finally {
            gameSdkServer.shutdown();
        }
    }
}
