package com.sp.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.FloatManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

/**
 * Plays the game's part on the platform SDK, as the channel adapter (com.vivo.sdk.mv.ChannelSdk) calls
 * SPGameController from the game's activity, against the platform stand-in; and the player's part:
 * fields, taps, permission answers.
 */
public class GamePlayer {

    /**
     * Started in the constructor and shut down in stop().
     */
    public final PlatformServer server = new PlatformServer();
    /**
     * The game's activity is built up to resumed when the player is created.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callbacks can arrive on other threads while await reads these lists, so they are
     * copy-on-write lists.
     */
    public final List<Integer> inits = new CopyOnWriteArrayList<>();
    public final List<LoginResult> logins = new CopyOnWriteArrayList<>();
    public final List<PayOrder> pays = new CopyOnWriteArrayList<>();
    public final List<String> logouts = new CopyOnWriteArrayList<>();

    public GamePlayer() throws Exception {
        server.start();
    }

    /** ChannelSdk.initSdk: onCreate with orientation 1 and the logout listener; the player allows the permissions asked. */
    public GamePlayer init() throws Exception {
        // Either a permission request or the init result may come first.
        create();
        await(() -> shadowOf(activity).getLastRequestedPermission() != null || !inits.isEmpty());
        // Answers the permissions only when some were asked for before init finished.
        if (inits.isEmpty()) {
            answerPermissions(PackageManager.PERMISSION_GRANTED);
        }
        await(() -> !inits.isEmpty());
        return this;
    }

    /** ChannelSdk.initSdk's calls. */
    public void create() {
        SPGameController.getInstance().onCreate(activity, null, 1, (code, msg) -> inits.add(code));
        SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
            @Override
            public void onResult() {
                logouts.add("logout");
            }
        });
    }

    /** The player answers the permission request; the answer reaches the controller as the adapter hands it on. */
    public void answerPermissions(int grant) {
        // Every permission asked gets the same answer.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, grant);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // A grant is also recorded for the app, so later permission checks agree with the
            // answer.
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        // Hands back the request code of the last request, as the adapter would.
        SPGameController.getInstance().onRequestPermissionsResult(activity,
                shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
    }

    /** ChannelSdk.login: the platform's login dialog. */
    public void login() {
        SPGameController.getInstance().login(new LoginCallback() {
            @Override
            public void onResult(LoginResult result) {
                logins.add(result);
            }
        });
        idle();
    }

    /** Logs in with an account through the login dialog. */
    public LoginResult login(String username, String password) throws Exception {
        // Remembers the count so the wait is for a new result, not one from an earlier login.
        int before = logins.size();
        login();
        Dialog dialog = dialog();
        type(dialog, "et_login_username", username);
        type(dialog, "et_login_password", password);
        ((CheckBox) view(dialog, "sp_cb_privacy")).setChecked(true);
        click(dialog, "btn_login_login");
        await(() -> logins.size() > before);
        // Returns the newest result, which belongs to this login.
        return logins.get(logins.size() - 1);
    }

    /** ChannelSdk.submitExtraData: a role's data of the given controller type (1 create, 2 enter, 3 level up, 4 exit). */
    public void roleData(int type, String level) {
        GameData data = new GameData();
        data.setGamemoney("0");
        data.setLevel(level);
        data.setPartyName("");
        data.setRoleId("r1");
        data.setRoleName("hero");
        data.setRoleType("");
        data.setServerid("s1");
        data.setServerName("server 1");
        data.setVip("");
        data.setDataType(type);
        // The type is given both in the data and as the argument, as the adapter passes it.
        SPGameController.getInstance().setGameData(data, type);
        idle();
    }

    /** ChannelSdk.pay: the unit price in yuan, the game's order id, product id and name. */
    public void pay(String amount) {
        SPGameController.getInstance().pay(amount, "cp-order-1", "p1", "60 gems", pays::add);
        idle();
    }

    /** The float ball on the game's window. */
    public View floatBall() {
        return FloatManager.getInstance(activity).floatLayout;
    }

    /** Taps the float ball and shows the menu it starts. */
    public NavigationActivity openMenu() throws InterruptedException {
        View ball = floatBall();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        return started(NavigationActivity.class);
    }

    /** Shows the activity of the given class that the game's activity started (waiting for it). */
    public <A extends Activity> A started(Class<A> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains started intents until one for the wanted class. Earlier ones are dropped, and
            // later ones stay queued.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        Intent intent = found[0];
        // Robolectric does not launch started activities itself, so the activity is built from its
        // intent.
        A shown = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return shown;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper's clock. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, before the final check fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the last answer posted before the condition is checked.
        idle();
        assertTrue("no answer in time", done.getAsBoolean());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Dialog dialog, String name) {
        // Views are looked up by resource name, since ids are resolved at run time through
        // XResourceUtil.
        return (V) dialog.findViewById(XResourceUtil.getId(dialog.getContext(), name));
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String name) {
        return (V) activity.findViewById(XResourceUtil.getId(activity, name));
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(View root, String name) {
        return (V) root.findViewById(XResourceUtil.getId(root.getContext(), name));
    }

    public static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    public static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    public static void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
        // Idles after the click so handlers posted by the click have run before the next step.
        idle();
    }

    public void stop() throws Exception {
        server.shutdown();
    }
}
