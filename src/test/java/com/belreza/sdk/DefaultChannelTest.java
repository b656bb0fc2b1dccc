package com.belreza.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.belreza.sdk.impl.HWGameActivity;
import com.belreza.test.GameAppHost;
import com.belreza.test.GameAppHost.Results;
import com.belreza.test.MainActivity;
import com.belreza.test.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Properties;

import standin.GameSdkServer;

/**
 * The game SDK's default channel, which a game runs when its plugin list names no user or pay plugin: the login page,
 * the auth and the game page, and a pay on the channel's pay page.
 */
@RunWith(DefaultChannelTest.Runner.class)
public class DefaultChannelTest {

    /**
     * Starts the app with the shipped plugin list less its user and pay plugins (types 1 and 2): Robolectric reads the
     * assets from the resource package that aapt made of src/main/assets, so the tests get a copy of that package with
     * those two entries taken out of the list.
     */
    public static class Runner extends GameAppHost.Runner {

        /**
         * The copy is written under target and replaced on every run, so an earlier edit never
         * carries over.
         */
        private static final String APK = "target/default-channel.ap_";

        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
            // Calls super's version on purpose: the override below already answers with the copy,
            // which does not exist yet.
            Properties shipped = super.getBuildSystemApiProperties();
            Files.copy(Paths.get(shipped.getProperty("android_resource_apk")), Paths.get(APK), StandardCopyOption.REPLACE_EXISTING);
            // Edits go through a zip file system on the copy, and they are written back into the
            // archive when the try block closes it.
            try (FileSystem apk = FileSystems.newFileSystem(Paths.get(APK), (ClassLoader) null)) {
                Path list = apk.getPath("assets/yqfm_plugin_config.xml");
                String plugins = new String(Files.readAllBytes(list), UTF_8);
                // Removes each self-closing plugin element whose type is 1 or 2, along with the
                // whitespace before it. For example, a line holding <plugin name="x" type="2"/>
                // disappears, while type="12" or type="3" stays.
                Files.write(list, plugins.replaceAll("\\s*<plugin [^>]*type=\"[12]\"/>", "").getBytes(UTF_8));
            }
        }

        @Override
        protected Properties getBuildSystemApiProperties() {
            // The inherited properties become defaults, so every other key still answers as before
            // and only the package path is overridden.
            Properties properties = new Properties(super.getBuildSystemApiProperties());
            properties.setProperty("android_resource_apk", APK);
            return properties;
        }
    }

    /**
     * Each test gets its own server, started in startServer and shut down in stopServer.
     */
    private final GameSdkServer server = new GameSdkServer();
    private Results results;
    private MainActivity game;

    @Before
    public void startServer() throws Exception {
        server.start();
        server.addAccount("player1", "secret1");
        results = Results.listen();
        // Results listen before the game starts, so the codes sent during init and login are not
        // lost.
        game = GameAppHost.start(500).get();
        GameAppHost.runUntil(10000, () -> GameAppHost.top() instanceof HWGameActivity);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void aWrongPasswordIsRefusedThenTheLoginIsAuthenticatedAndTheGamePageLoads() throws Exception {
        login("player1", "wrong");
        assertTrue(GameAppHost.top() instanceof HWGameActivity);
        // After the refusal, code 4 has not been reported and the login page is still on top.
        assertFalse(results.codes.contains(4));

        login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        assertTrue(results.codes.contains(4));
        assertTrue(results.token.isSuc());
        assertSame(game, GameAppHost.top());
        // The game page is loaded with the token from the login result, so the URL can only be
        // built after results.token is set.
        assertEquals("http://127.0.0.1:18081/game/index.html?appid=13&token=" + results.token.getuToken(), GameAppHost.loadedUrl(game));
        assertTrue(GameAppHost.fetch(GameAppHost.loadedUrl(game)).contains("玩家 " + results.token.getUid() + " player1"));
    }

    @Test
    public void aPayFromTheGamePageGoesToTheChannelsPayPageWhichLeavesTheOrderUnpaid() {
        login("player1", "secret1");
        GameAppHost.runUntil(10000, () -> GameAppHost.loadedUrl(game) != null);
        GameAppHost.awaitGuestNotice();
        pay();
        // The first pay is stopped by the real-name dialog. Its confirm opens the real-name page,
        // whose script then sends an adult ID number.
        GameAppHost.tap(R.id.confirm_button); // real name first
        GameAppHost.call(GameAppHost.bridge("SDKAPI"), "analyzeFromH5",
                "{\"IDNumber\":\"" + GameSdkServer.idNumber(LocalDate.of(1990, 1, 1)) + "\",\"name\":\"王五\"}");
        GameAppHost.run(1500);

        pay();
        Activity page = GameAppHost.top();
        assertTrue(page instanceof HWGameActivity);
        // The 6-yuan pay appears in the server's order record as 600, one hundred times the yuan
        // figure, against the account that ordered it.
        assertEquals("player1:600", server.order(server.orders("player1").get(0)));
        WebView view = GameAppHost.webView(page.getWindow().getDecorView());
        // Robolectric's WebView does not load pages, so the client's page-finished callback is
        // called by hand. That is what makes the page run its payWay script with the order.
        shadowOf(view).getWebViewClient().onPageFinished(view, GameAppHost.loadedUrl(page)); // the page has loaded
        assertTrue(GameAppHost.loadedUrl(page).startsWith("javascript:payWay('{\"price\":\"￥6\""));
        // The pay page's own pay and close are called, but nothing ever pays the order. Code 11 is
        // recorded, no pay result arrives, and the game comes back to the top.
        GameAppHost.call(GameAppHost.bridge("H5API"), "invoke", "{\"method\":\"pay\"}");
        GameAppHost.run(1000);
        GameAppHost.call(GameAppHost.bridge("H5API"), "close");
        GameAppHost.run(500);
        assertTrue(results.codes.contains(11));
        assertNull(results.pay);
        assertSame(game, GameAppHost.top());
    }

    /** The login page's script: the player's account and password. */
    private static void login(String username, String password) {
        // loginSuccess with the name is called before invoke, as the page's script does, and the
        // password travels only in the invoke JSON.
        Object page = GameAppHost.bridge("H5API");
        GameAppHost.call(page, "loginSuccess", username);
        GameAppHost.call(page, "invoke", "{\"method\":\"login\",\"username\":\"" + username + "\",\"password\":\"" + password + "\"}");
        GameAppHost.run(1000);
    }

    /** The game page's script buys "gold" for 6 yuan. */
    private void pay() {
        // The arguments are the product, the yuan, then the fields that ParamsCheckTest sets on
        // PayParams (product id, role id, role name, server id), followed by a last flag.
        GameAppHost.call(GameAppHost.bridge("android"), "pay", "gold", "6", "cp1", "r1", "勇者", "1", "0");
        GameAppHost.run(1500);
    }
}
