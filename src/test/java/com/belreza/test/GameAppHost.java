package com.belreza.test;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDKListener;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.view.CommonDialog;
import com.sp.sdk.view.FloatManager;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

import org.json.JSONObject;

import standin.PlatformServer;

/**
 * Plays Android for the app: Robolectric has already made App (the manifest's application, through its
 * attachBaseContext and onCreate); this starts MainActivity as the launcher would and runs the main looper while the
 * app's own flows and background threads go on. As the activity manager it opens each activity the app starts, on top
 * of the one it came from, and when one finishes hands its result back and brings the one below to the front again.
 * As the web view it runs what a page's script does: a call on the page's bridge object. The device has the platform
 * stand-in's certificate installed as a CA.
 */
public final class GameAppHost {

    /**
     * Each step moves both the looper's clock and real time on by this much. Waits are rounded up
     * to whole steps, so run(150) lasts 200 ms.
     */
    private static final long STEP_MILLIS = 100;

    /** The opened activities, the bottom of the task first. */
    private static final List<Opened> task = new ArrayList<>();
    /** What the app asked of other apps (the installer, the home screen, the settings), in order. */
    public static final List<Intent> others = new ArrayList<>();
    /**
     * The activity launched first, kept for the whole test. follow polls started activities
     * through its shadow, and open compares packages with it.
     */
    private static Activity first;

    /**
     * One activity in the task. requestCode is -1 when nobody waits for its result; caller is null
     * only for a launched activity.
     */
    private static final class Opened {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;

        Opened(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private GameAppHost() {
    }

    /**
     * Runs each test in a process of its own, as the app would be started afresh: a new Robolectric sandbox, so that
     * the SDKs' singletons begin empty. System.exit in the game's activity or in the channel's exit ends the process on
     * Android; here it is recorded in {@link ProcessExit} and the test goes on (MainActivity and the channel's ChannelSdk
     * run instrumented for that, so their clock is Robolectric's too).
     */
    public static class Runner extends RobolectricTestRunner {

        /**
         * Only makes each test's class loader configuration differ; it counts the tests run in
         * this JVM.
         */
        private static int processes;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // The made-up class name differs per test, so no two tests share a configuration, and
            // so none share a sandbox. ProcessExit stays with the runner's loader, so its status
            // is one value for all.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("process" + (++processes) + "." + method.getName())
                    .doNotAcquireClass(ProcessExit.class.getName())
                    .addInstrumentedPackage(MainActivity.class.getName())
                    .addInstrumentedPackage(com.vivo.sdk.mv.ChannelSdk.class.getName()).build();
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Robolectric's own interceptors are kept; this one is added to them.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitInterceptor());
            return interceptors;
        }
    }

    /** Has System.exit call {@link ProcessExit#exit}. */
    public static class ExitInterceptor extends Interceptor {

        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            // The status is recorded and the call simply returns, so the test keeps running after
            // the app exits.
            return (theClass, value, params) -> {
                ProcessExit.exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // The method-handle route to the same end: ProcessExit.exit(int) has the type of
            // System.exit, so it stands in directly.
            return MethodHandles.lookup().findStatic(ProcessExit.class, "exit", type);
        }
    }

    /** The status of the game's last System.exit, or null; shared by the runner and every sandbox. */
    public static final class ProcessExit {
        /**
         * volatile, since the app may exit on a background thread while the test thread reads it.
         */
        public static volatile Integer status;

        public static void exit(int status) {
            ProcessExit.status = status;
        }
    }

    /**
     * Starts MainActivity (create, start, resume) and lets the flows it starts by itself run for the given time.
     */
    public static ActivityController<MainActivity> start(long millis) {
        return launch(MainActivity.class, millis);
    }

    /** Starts this activity as the launcher would, in a task of its own, and lets its flows run for the given time. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activity, long millis) {
        // Cleared so that a read after this launch sees only exits made since.
        ProcessExit.status = null;
        // Done before the activity is built, so the trust store is in place before any of its code
        // runs.
        installCertificate();
        ActivityController<T> controller = Robolectric.buildActivity(activity);
        // -1 means the launcher wants no result back.
        task.add(new Opened(controller, controller.getIntent(), -1, null));
        controller.setup();
        // Only the first launch sets it.
        first = first == null ? controller.get() : first;
        run(millis);
        return controller;
    }

    /**
     * Lets the given time pass, both on the main looper's clock and for real, so that background threads finish and
     * what they post to the main thread runs; the activities the app starts and finishes meanwhile open and close.
     */
    public static void run(long millis) {
        for (long passed = 0; passed < millis; passed += STEP_MILLIS) {
            // Advances the fake clock so delayed posts fall due, then opens and closes activities
            // as the app asked.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            follow();
            try {
                // Real time for the app's own threads, which the fake clock does not drive.
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                // The flag is kept and the run ends at once, without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last pass for what the threads posted during the final sleep.
        shadowOf(getMainLooper()).idle();
        follow();
    }

    /** Lets time pass as {@link #run} does until the condition holds, for at most the given time. */
    public static void runUntil(long maxMillis, BooleanSupplier condition) {
        // The condition is checked before each step, so one that is already true costs nothing.
        // The method does not say whether it ever held, so callers look again.
        for (long passed = 0; passed < maxMillis && !condition.getAsBoolean(); passed += STEP_MILLIS) {
            run(STEP_MILLIS);
        }
    }

    /** The activity in front. */
    public static Activity top() {
        // Throws when no activity is open.
        return task.get(task.size() - 1).controller.get();
    }

    /** The bridge object that the front activity's web view gives its page under this name. */
    public static Object bridge(String name) {
        WebView view = webView(top().getWindow().getDecorView());
        // Null when the front activity has no web view.
        return view == null ? null : shadowOf(view).getJavascriptInterface(name);
    }

    /** The web view in this view's tree. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth first; the first web view found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page at this URL, as the web view would load it. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // Read as UTF-8 whatever charset the reply names.
            return Okio.buffer(Okio.source(in)).readUtf8();
        }
    }

    /** The page that this activity's web view posts its form to (postUrl of the intent's URL with its HEADER fields). */
    public static String posted(Activity activity) throws Exception {
        // HEADER must be a JSON object whose values can be read as strings.
        JSONObject fields = new JSONObject(activity.getIntent().getStringExtra("HEADER"));
        FormBody.Builder form = new FormBody.Builder();
        for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
            String name = names.next();
            form.add(name, fields.getString(name));
        }
        Request request = new Request.Builder().url(activity.getIntent().getStringExtra("URL")).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** A request of another device to the platform gateway, in its envelope; the opened reply. */
    public static JSONObject otherDevice(PlatformServer platform, String route, JSONObject fields) throws Exception {
        // The fields are sealed into the form's data field with PlatformServer's own envelope, and
        // the reply is opened with it.
        Request request = new Request.Builder().url(PlatformServer.BASE + route)
                .post(new FormBody.Builder().add("data", platform.seal(fields)).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return platform.open(response.body().string());
        }
    }

    /** The URL this activity's web view loaded last. */
    public static String loadedUrl(Activity activity) {
        return shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /** What the page's script does with window.name.method(args...); the answer, if any. */
    public static Object call(Object bridge, String method, String... args) {
        for (Method m : bridge.getClass().getMethods()) {
            // Matched by name and argument count only, and the first such method wins. Every
            // argument goes in as a string.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    // Needed to invoke a public method declared in a class that is not public.
                    m.setAccessible(true);
                    return m.invoke(bridge, (Object[]) args);
                } catch (Exception e) {
                    throw new IllegalStateException(method, e);
                }
            }
        }
        throw new IllegalArgumentException("no " + method + " on " + bridge);
    }

    /** The title of the SDK's dialog (CommonDialog) shown last, or null. */
    public static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Also null when the last dialog is of another kind.
        return dialog instanceof CommonDialog ? ((CommonDialog) dialog).getTitleText() : null;
    }

    /** The text of the SDK's dialog (CommonDialog) shown last, or "". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof CommonDialog ? ((CommonDialog) dialog).getContentText() : "";
    }

    /** After a guest's login: the anti-addiction notice has come up. */
    public static void awaitGuestNotice() {
        // Waits at most 5 s and does not fail when the notice never comes.
        runUntil(5000, () -> "游戏防沉迷提示".equals(dialogTitle()));
    }

    /** The player taps a button of the dialog in front (R.id.confirm_button, R.id.cancel_button of the SDK's dialogs). */
    public static void tap(int buttonId) {
        // Throws when no dialog has been shown or the button is not in it.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        run(500);
    }

    /** The player answers the system's permission request in front: grants all, or refuses all (not for good). */
    public static void answerPermissions(boolean grant) {
        Activity asking = top();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Left at 0, PERMISSION_GRANTED, for each permission that is granted.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (grant) {
                // Set on the application before the callback, so a permission check made inside
                // the callback agrees with the results.
                shadowOf(asking.getApplication()).grantPermissions(permission);
            } else {
                shadowOf(asking.getApplication()).denyPermissions(permission);
                // A true rationale flag is what tells the app the refusal is not for good.
                shadowOf(asking.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        run(500);
    }

    /** The device's SIM: its operator (MCC+MNC; null: no SIM) and line number, and whether mobile data is on and connected. */
    public static void sim(String operator, String lineNumber, boolean data) {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowTelephonyManager phone = shadowOf(tm);
        // With no SIM, the state is absent and the operator strings are empty, not null.
        int state = operator == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY;
        phone.setSimState(state);
        // Code that asks by slot sees the SIM in slot 0 and nothing in slot 1.
        phone.setSimState(0, state);
        phone.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        phone.setSimOperator(operator == null ? "" : operator);
        phone.setNetworkOperator(operator == null ? "" : operator);
        phone.setLine1Number(lineNumber);
        phone.setDataEnabled(data);
        // Lookups for the default data subscription get this same manager and its settings.
        phone.setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        // The mobile_data setting follows the data flag, for code that reads the setting rather
        // than the manager.
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", data ? 1 : 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With data off there is no active network at all.
        shadowOf(cm).setActiveNetworkInfo(data ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Starts MainActivity and plays on until the platform's login dialog shows; the player allows the permissions that
     * the platform asks for on the way.
     */
    public static MainActivity startToLogin() {
        MainActivity game = start(500).get();
        // This wait also ends on the login dialog, for a run where no permission is asked.
        runUntil(10000, () -> shadowOf(game).getLastRequestedPermission() != null || loginDialog() != null);
        // At most one request is answered; a later one stays open.
        if (shadowOf(game).getLastRequestedPermission() != null) {
            answerPermissions(true);
        }
        runUntil(10000, () -> loginDialog() != null);
        return game;
    }

    /** The platform's login dialog (SPLogin) if it is the dialog shown last and still shows, else null. */
    public static Dialog loginDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Matched by simple class name.
        return dialog != null && dialog.isShowing() && dialog.getClass().getSimpleName().equals("SPLogin") ? dialog : null;
    }

    /** The player logs in on the platform's login dialog: account, password, the agreement box ticked, login. */
    public static void login(String username, String password) {
        runUntil(10000, () -> loginDialog() != null);
        // If the dialog did not show within 10 s, this is null and the next line throws.
        Dialog login = loginDialog();
        ((TextView) login.findViewById(R.id.et_login_username)).setText(username);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.sp_cb_privacy)).setChecked(true);
        login.findViewById(R.id.btn_login_login).performClick();
        run(500);
    }

    /** The player taps the platform's float ball over the game: its menu comes to the front. */
    public static void openFloatMenu() {
        View ball = FloatManager.getInstance(top()).floatLayout;
        // A down and an up 50 ms apart at one point read as a tap, not a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        run(500);
    }

    /** The player opens the float menu, taps its logout, and confirms it. */
    public static void logoutFromFloatMenu() {
        openFloatMenu();
        top().findViewById(R.id.sp_btn_exit).performClick();
        // No run between the clicks: the confirm dialog is taken to show as soon as logout is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_text).performClick();
        run(500);
    }

    /** What the SDK tells the game, heard by a second listener beside MainActivity's. */
    public static final class Results extends TempSDKListener {
        public final List<Integer> codes = new ArrayList<>();
        public int inits;
        public int logouts;
        public int exits;
        public UToken token;
        public PayResult pay;

        public static Results listen() {
            Results results = new Results();
            TempGameCenter.setSDKListener(results);
            return results;
        }

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        @Override
        public void onInitResult(InitResult initResult) {
            inits++;
        }

        @Override
        public void onAuthResult(UToken token) {
            this.token = token;
        }

        @Override
        public void onPayResult(PayResult payResult) {
            pay = payResult;
        }

        @Override
        public void onLogout() {
            logouts++;
        }

        @Override
        public void onExitResult() {
            exits++;
        }
    }

    /** The stand-in's certificate goes into the trust store that the JVM's default trust manager reads. */
    private static void installCertificate() {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            // This CA then becomes the only one trusted, since the properties replace the JVM's
            // default trust store.
            store.setCertificateEntry("standin", PlatformServer.CERTIFICATE.certificate());
            // A new file is written each launch, and the properties always name the latest.
            File file = File.createTempFile("standin-ca", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, "standin".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void follow() {
        // Walks top down, so removing an entry does not move those still to visit.
        for (int i = task.size() - 1; i >= 0; i--) {
            Opened opened = task.get(i);
            Activity activity = opened.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            task.remove(i);
            // After removal, the finished activity was in front if its index equals the new size.
            boolean front = i == task.size();
            if (front) {
                // The order follows Android: pause first, then the result, then the one below
                // resumes, and only then is the finished one stopped and destroyed.
                opened.controller.pause();
            }
            ShadowActivity shadow = shadowOf(activity);
            // A result goes back only if one was asked for and the caller is not itself finishing.
            if (opened.requestCode >= 0 && !opened.caller.isFinishing()) {
                shadowOf(opened.caller).receiveResult(opened.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (front && !task.isEmpty()) {
                task.get(task.size() - 1).controller.restart().resume();
            }
            if (front) {
                opened.controller.stop();
            }
            opened.controller.destroy();
        }
        ShadowActivity.IntentForResult started;
        // Opening may start more activities; the loop drains them all.
        while (first != null && (started = shadowOf(first).getNextStartedActivityForResult()) != null) {
            open(started.intent, started.requestCode);
        }
    }

    private static boolean singleTask(ComponentName component) {
        try {
            // Unknown components count as standard launch mode.
            return first.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        // Implicit intents and intents to other packages are recorded, not opened.
        if (component == null || !component.getPackageName().equals(first.getPackageName())) {
            others.add(intent); // not one of the app's activities
            return;
        }
        for (int i = 0; i < task.size(); i++) {
            // An open singleTask instance is reused: the ones above it finish and close, then it
            // gets the intent. Nothing new is created.
            if (task.get(i).controller.get().getClass().getName().equals(component.getClassName()) && singleTask(component)) {
                // the one in the task comes to the front with the intent
                for (int j = i + 1; j < task.size(); j++) {
                    task.get(j).controller.get().finish();
                }
                follow();
                task.get(i).controller.newIntent(intent);
                return;
            }
        }
        Activity caller = task.isEmpty() ? null : top();
        if (caller != null) {
            // The caller pauses before the new one is created, and stops only after the new one
            // has resumed.
            task.get(task.size() - 1).controller.pause();
        }
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(component.getClassName()), intent);
            task.add(new Opened(controller, intent, requestCode, caller));
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (caller != null) {
            for (Opened opened : task) {
                if (opened.controller.get() == caller) {
                    opened.controller.stop();
                }
            }
        }
    }
}
