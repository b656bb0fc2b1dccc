/*
 * Runs JVerificationInterface's public calls under Robolectric: init, the environment check,
 * preLogin, getToken and verifyToken, loginAuth with its auth page, closeAuthPage, and
 * LoginStrategy's config fetch. Before each test, setUp puts a SIM of operator "46000" with data
 * on, resets the SDK's static state for the new Application, starts a VerifyServer, requires init
 * to answer 8000 and clears the cache. SDK callbacks write into the shared Result or pageEvents,
 * and await polls them while pumping the main looper. After each test, tearDown closes any auth
 * page and stops the server.
 */
package cn.jiguang.verifysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.WindowInsetsController;
import android.widget.TextView;

import com.belreza.test.GameAppHost;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jiguang.verifysdk.config.Configs;
import cn.jiguang.verifysdk.config.LoginStrategy;
import cn.jiguang.verifysdk.config2.ConfigStore;
import cn.jiguang.verifysdk.login.AuthManager;
import cn.jiguang.verifysdk.login2.AuthDialog;
import cn.jiguang.verifysdk.login2.CmAuthHelperBase;
import standin.VerifyServer;

/**
 * The verify SDK's jobs as the platform SDK runs them, on a device with a China Mobile SIM whose
 * number is NUMBER, against the stand-in config server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JVerificationInterfaceTest {
    /**
     * The SIM's line number set by device(). The auth page shows it masked.
     */
    private static final String NUMBER = "13812345678";

    private Application app;
    private VerifyServer server;
    private final Result result = new Result();
    /**
     * The cmd of each AuthPageEventListener event that showAuthPage's listener receives. Tests
     * only check that a given cmd has arrived.
     */
    private final List<Integer> pageEvents = new ArrayList<>();

    /**
     * Written from SDK callbacks and read by await's polling. The fields are volatile so that the
     * polling loop sees the writes.
     */
    static class Result {
        volatile int code;
        volatile String content;
        volatile String operator;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device("46000", true);
        freshProcess();
        server = new VerifyServer();
        server.start();
        // Every test therefore starts from a successful init against the running server.
        assertEquals(8000, init(VerifyServer.DEMO_APP_KEY));
        // preLogin keeps its answer cached across calls, as preLoginAnswers7000ThenFromItsCache
        // shows. Clearing it here makes each test's first preLogin do a fresh check.
        JVerificationInterface.cleanCache();
    }

    @After
    public void tearDown() throws Exception {
        // Statics outlive the test, so a page left open by one test is closed before the next one
        // starts. A null listener means nobody waits for the close.
        JVerificationInterface.closeAuthPage(true, null);
        server.shutdown();
    }

    @Test
    public void initAnswers8000() {
        assertTrue(JVerificationInterface.isInitSuccess());
    }

    @Test
    public void verifyIsEnabledOnAMobileSimWithData() {
        assertTrue(JVerificationInterface.checkVerifyEnable(app));
    }

    @Test
    public void verifyIsNotEnabledForAnOperatorWithoutCarrierSdk() {
        // The SIM is changed after init. checkVerifyEnable reads the device as it is now and
        // answers false for "46001".
        device("46001", true);
        assertFalse(JVerificationInterface.checkVerifyEnable(app));
    }

    @Test
    public void preLoginAnswers7000ThenFromItsCache() throws Exception {
        assertEquals(7000, preLogin());
        // Turning data off would fail a fresh check, so the second 7000 can only come from the
        // first call's cached answer.
        device("46000", false);
        assertEquals(7000, preLogin());
    }

    @Test
    public void noSimOrNoDataAnswerTheEnvironmentCodes() throws Exception {
        device(null, true);
        assertEquals(2016, preLogin());
        // The sub-code is in the content: 201601 with no SIM, and 201603 below with the SIM
        // present but data off. The content is the failure message.
        assertTrue(result.content, result.content.contains("201601"));
        // Gives the second case an empty cache, like the first.
        JVerificationInterface.cleanCache();
        device("46000", false);
        assertEquals(2016, preLogin());
        assertTrue(result.content, result.content.contains("201603"));
    }

    @Test
    public void getTokenAnswers2000WithATokenTheServerMatchesToTheNumber() throws Exception {
        // The token comes back in the content with code 2000.
        JVerificationInterface.getToken(app, 5000, (code, content) -> answer(code, content, null));
        await(() -> result.code != 0);
        assertEquals(2000, result.code);
        String token = result.content;
        // Reset so that await waits for verifyToken's answer instead of seeing getToken's 2000.
        result.code = 0;
        JVerificationInterface.verifyToken(app, NUMBER, token, null, (code, content) -> answer(code, content, null));
        // A successful verify may leave the code at 0, so the wait also ends on the success text.
        await(() -> result.code != 0 || "verify success".equals(result.content));
        assertEquals("verify success", result.content);
    }

    @Test
    public void loginAuthShowsTheAuthPageOverTheCarrierPage() throws Exception {
        // autoFinish is true. The page built here has the login button 1007, the number view 1005
        // and the back control 1001, as the tests below use them.
        Activity page = showAuthPage(new JVerifyUIConfig.Builder().build(), true, 5000);
        assertNotNull(page.findViewById(1007));
        // The first three and last four digits of NUMBER: 13812345678 gives 138****5678.
        assertEquals("138****5678", ((TextView) page.findViewById(1005)).getText().toString());
        assertTrue(pageEvents.contains(2));
        // not set dark: the navigation bar keeps light icons
        assertEquals(0, page.getWindow().getDecorView().getWindowInsetsController().getSystemBarsAppearance()
                & WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    @Test
    public void otherActivitiesKeepTheirContent() {
        // A control case: an activity that does not come from the SDK still shows the view it set.
        Activity other = Robolectric.buildActivity(Plain.class).setup().get();
        assertNotNull(other.findViewById(Plain.ID));
    }

    @Test
    public void loginWithTheBoxUntickedAsksForAgreement() throws Exception {
        // The privacy box starts unticked and the check dialog is enabled, so tapping login must
        // stop at an AuthDialog.
        Activity page = showAuthPage(new JVerifyUIConfig.Builder().setPrivacyState(false)
                .enablePrivacyCheckDialog(true).build(), true, 5000);
        page.findViewById(1007).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthDialog);
        assertTrue(dialog.isShowing());
        // The callback has not been called: the dialog holds the login back.
        assertEquals(0, result.code);
    }

    @Test
    public void loginClickAnswers6000WithAToken() throws Exception {
        Activity page = showAuthPage(new JVerifyUIConfig.Builder().setPrivacyState(true).build(), true, 5000);
        page.findViewById(1007).performClick();
        await(() -> result.code != 0);
        assertEquals(6000, result.code);
        // The operator tag of a "46000" SIM as the SDK reports it.
        assertEquals("CM", result.operator);
        assertFalse(result.content.isEmpty());
        // autoFinish lets the SDK finish the page once it answers.
        assertTrue(page.isFinishing());
        assertTrue(pageEvents.contains(8));
    }

    @Test
    public void backAnswers6002() throws Exception {
        Activity page = showAuthPage(new JVerifyUIConfig.Builder().setPrivacyState(true).build(), true, 5000);
        // The back control answers 6002 and closes the page.
        page.findViewById(1001).performClick();
        await(() -> result.code != 0);
        assertEquals(6002, result.code);
        assertTrue(page.isFinishing());
    }

    @Test
    public void noCarrierAnswerWithinTheTimeoutAnswers2005() throws Exception {
        LoginSettings settings = new LoginSettings();
        // 1000 ms of no carrier answer should end in 2005.
        settings.setTimeout(1000);
        JVerificationInterface.loginAuth(app, settings, this::answer);
        // Gives loginAuth time to schedule its timeout before the frozen Robolectric clock jumps
        // 1500 ms past it. The second sleep lets the timeout's handling run.
        Thread.sleep(300);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        Thread.sleep(300);
        await(() -> result.code != 0);
        assertEquals(2005, result.code);
    }

    @Test
    public void dismissLoginAuthActivityClosesThePage() throws Exception {
        // autoFinish is false, so the page stays open until closeAuthPage closes it.
        Activity page = showAuthPage(new JVerifyUIConfig.Builder().build(), false, 5000);
        final String[] closed = new String[1];
        JVerificationInterface.closeAuthPage(true, (code, msg) -> closed[0] = code + " " + msg);
        await(() -> result.code != 0);
        // The close listener gets code 0 with "dismiss finished."; the login callback separately
        // gets 6002.
        assertEquals("0 dismiss finished.", closed[0]);
        assertEquals(6002, result.code);
        assertTrue(page.isFinishing());
        assertTrue(pageEvents.contains(1));
    }

    @Test
    public void configFetchFailuresMapTo2013And2011() throws Exception {
        // With no server to answer, fetchConfig returns the code 2013 in first.first and no usable
        // config.
        server.shutdown();
        Pair<Pair<Integer, String>, Configs> down = LoginStrategy.getInstance().fetchConfig(app, null);
        assertEquals(2013, (int) down.first.first);
        // A shut-down server is replaced by a new one rather than restarted.
        server = new VerifyServer();
        server.start();
        // init's answer is ignored here. The key only has to be one this server does not know.
        init("0000000000000000000000ff");
        Pair<Pair<Integer, String>, Configs> unknown = LoginStrategy.getInstance().fetchConfig(app, null);
        assertEquals(2011, (int) unknown.first.first);
        // The message carries the server's CODE_UNKNOWN_APP followed by a colon.
        assertTrue(unknown.first.second, unknown.first.second.startsWith(VerifyServer.CODE_UNKNOWN_APP + ":"));
    }

    @Test
    public void anAppKeyWithoutLoginAnswers4033() throws Exception {
        // DEMO_APP_KEY is registered again with flags that still give a config, checked by the
        // non-null second, but that make loginAuth answer 4033.
        server.putApp(VerifyServer.DEMO_APP_KEY, true, false);
        assertNotNull(LoginStrategy.getInstance().fetchConfig(app, null).second);
        JVerificationInterface.loginAuth(app, new LoginSettings(), this::answer);
        await(() -> result.code != 0);
        assertEquals(4033, result.code);
    }

    @Test
    public void aFetchedConfigClearsTheFailedChannels() {
        // A channel marked as failed is expected to be removed by the next successful fetch.
        ConfigStore.addFailedChannelL("CM");
        assertNotNull(LoginStrategy.getInstance().fetchConfig(app, null).second);
        assertFalse(String.join(",", ConfigStore.getFailedChannelsL(new String[0])).contains("CM"));
    }

    /**
     * Shows one TextView with id ID, used as the other activity in
     * otherActivitiesKeepTheirContent.
     */
    public static class Plain extends Activity {
        static final int ID = 4242;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView view = new TextView(this);
            view.setId(ID);
            setContentView(view);
        }
    }

    private void answer(int code, String content, String operator) {
        result.content = content;
        result.operator = operator;
        // The code is written last because every wait tests the code: once it is non-zero, content
        // and operator are already set.
        result.code = code;
    }

    private int preLogin() throws Exception {
        // Cleared so that a code left by an earlier call cannot end the wait at once.
        result.code = 0;
        JVerificationInterface.preLogin(app, 5000, (code, msg) -> answer(code, msg, null));
        await(() -> result.code != 0);
        return result.code;
    }

    private int init(String appKey) throws Exception {
        JVerificationConfig config = new JVerificationConfig();
        config.setjAppKey(appKey);
        // An array because the lambda can only capture effectively final locals. Init answers with
        // a non-zero code, which ends the wait.
        final int[] code = new int[1];
        JVerificationInterface.init(app, 5000, config, (c, msg) -> code[0] = c);
        await(() -> code[0] != 0);
        return code[0];
    }

    /**
     * Sets the UI config, the settings and the event listener, then calls loginAuth. It waits for
     * either the SDK's start intent or an answer.
     */
    private Activity showAuthPage(JVerifyUIConfig ui, boolean autoFinish, int timeout) throws Exception {
        JVerificationInterface.setCustomUIWithConfig(ui);
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(autoFinish);
        settings.setTimeout(timeout);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                pageEvents.add(cmd);
            }
        });
        JVerificationInterface.loginAuth(app, settings, this::answer);
        final Intent[] started = new Intent[1];
        // Robolectric records the started intent without launching it. The assignment inside the
        // check keeps the intent for building the page below.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null || result.code != 0);
        // An answer before the page means loginAuth failed instead of opening the page.
        assertEquals(0, result.code);
        // setup takes the carrier's activity from the captured intent through create, start and
        // resume so its views exist.
        return Robolectric.buildActivity(GenLoginAuthActivity.class, started[0]).setup().get();
    }

    /**
     * Sets the SIM (null: none) and whether mobile data is on and connected.
     */
    private void device(String simOperator, boolean data) {
        // With no SIM there is no line number either.
        GameAppHost.sim(simOperator, simOperator == null ? null : NUMBER, data);
    }

    /**
     * Robolectric gives each test a new Application but keeps static fields; a real process
     * starts without the previous app's page tracking and contexts.
     */
    private void freshProcess() throws Exception {
        // callbacksRegistered is private and static, so it is set through reflection, with null as
        // the target.
        Field registered = AuthManager.class.getDeclaredField("callbacksRegistered");
        registered.setAccessible(true);
        registered.setBoolean(null, true);
        // Points the static context at this test's Application instead of the one from the test
        // before.
        CmAuthHelperBase.appContext = app;
        // Called with the new Application before any login uses GenAuthnHelper.
        GenAuthnHelper.getInstance(app);
    }

    /**
     * Polls at most 1000 times. Each round runs everything queued on the main looper, where the
     * SDK's posted callbacks wait under Robolectric, then sleeps 10 ms, so the limit is about 10
     * s. The test then fails with "no answer in time".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean answered = false;
        // The check's result is kept in answered so that the last value decides the assertion.
        for (int i = 0; i < 1000 && !(answered = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", answered);
    }
}
