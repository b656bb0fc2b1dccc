/*
 * Holds the SDK's shared state and runs init, pre-login, login and token requests on two
 * executors. A single-thread taskExecutor runs init, routing and posted work in order, and a
 * cached pool runs DNS prefetch and config tasks. Each request becomes a VerifyCall with its own
 * VerifyRecord, and nothing but init runs before init has answered 8000. start schedules a 2005
 * timeout message and queues route, which hands the call to the helper for the network operator or
 * answers from the environment check. mainHandler finishes each call whose message has what 11.
 */
package cn.jiguang.verifysdk.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.callback.ListenerHolder;
import cn.jiguang.verifysdk.config.ApiUrls;
import cn.jiguang.verifysdk.config.LoginStrategy;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.config.VerifyRecord;
import cn.jiguang.verifysdk.config2.ConfigStore;
import cn.jiguang.verifysdk.dns.DnsPreFetcher;
import cn.jiguang.verifysdk.login2.AuthHelper;
import cn.jiguang.verifysdk.login2.CuAuthHelperBase;
import cn.jiguang.verifysdk.login2.CmAuthHelperBase;
import cn.jiguang.verifysdk.login2.CtAuthHelperBase;
import cn.jiguang.verifysdk.login2.AuthHelperManager;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.OperatorUtils;
import cn.jiguang.verifysdk.net.AndroidUtils;
import cn.jiguang.verifysdk.net.SdkConstants;
import cn.jiguang.verifysdk.report.entity.EnvReportEntity;
import cn.jiguang.verifysdk.report.entity.InitReportEntity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一键登录核心: init, the environment check and the pre-login, login and token calls. The carrier
 * helpers do each operator's part; AuthManager fills in the hooks.
 */
public abstract class VerifyImpl {
    /**
     * Set only through setUiConfigManager; getInstance returns null until then.
     */
    private static VerifyImpl instance;
    /**
     * Static so setDebugMode can store the flag before any instance or context exists.
     */
    private static boolean debugMode;

    protected Context mContext;
    protected HandlerThread workerThread;
    /**
     * A single thread, so init, route and postRunnable tasks run one at a time in submission
     * order.
     */
    protected Executor taskExecutor = Executors.newSingleThreadExecutor();
    /**
     * A separate pool, because init blocks its taskExecutor thread on the config prefetch. On that
     * same single thread the prefetch could not run until the wait timed out.
     */
    protected Executor tokenExecutor = Executors.newCachedThreadPool();
    protected String currentAction;
    protected AtomicBoolean authEnabled = new AtomicBoolean(true);
    public AtomicBoolean configLoaded = new AtomicBoolean(false);
    /**
     * Claimed by loginAuth's compareAndSet. It is cleared by mainHandler after a login result when
     * no auth page runs, or else by the auth page's onDestroy.
     */
    public AtomicBoolean inProgress = new AtomicBoolean(false);
    /**
     * Volatile because init writes it on the taskExecutor thread and callers read it from other
     * threads.
     */
    private volatile boolean initialized;
    /**
     * Read by preLogin; when false, each pre-login first clears every carrier cache.
     */
    private volatile boolean tokenCacheEnabled = true;
    private long createTime;

    /**
     * Results (what 11, code in arg1) reach the caller here, on the main thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 11) {
                return;
            }
            VerifyCall call = (VerifyCall) msg.obj;
            int code = msg.arg1;
            // The 2016xx environment results reach the caller as 2016, with the detail in the message.
            if (code > 201600 && code < 201609) {
                // For example, arg1 201603 becomes code 2016 with the message ending in "envCode:"
                // and the call's extraArg. 201600 and 201609 lie outside the range and pass
                // unchanged.
                call.msg = "network type not supported resultCode: " + code + " envCode:" + call.extraArg;
                code = 2016;
            }
            // The record keeps the mapped code, so 201603 is recorded as 2016.
            call.record.code = code;
            call.notifyResult(code);
            if (call.callType == VerifyCall.CallType.GetToken) {
                call.finishVerify();
            } else if (call.callType == VerifyCall.CallType.PreLogin) {
                call.finishPreLogin();
            } else {
                call.finishLogin();
                // While the auth page runs, inProgress stays set so that the page's onDestroy can
                // clear it.
                if (!isAuthActivityRunning()) {
                    inProgress.set(false);
                }
                clearAuthPageListener(false);
            }
        }
    };

    public static VerifyImpl getInstance() {
        return instance;
    }

    public static void setUiConfigManager(VerifyImpl impl) {
        // Installs the subclass singleton read by getInstance and by the auth page.
        instance = impl;
    }

    public static void setCuAuthHelperFactory(CuAuthHelperBase.CuAuthHelperFactory factory) {
        // Each of the three factory setters forwards to the static factory slot of its helper
        // base.
        CuAuthHelperBase.setFactory(factory);
    }

    public static void setCtAuthHelperFactory(CtAuthHelperBase.CtAuthHelperFactory factory) {
        CtAuthHelperBase.setFactory(factory);
    }

    public static void setCmAuthHelperFactory(CmAuthHelperBase.CmAuthHelperFactory factory) {
        CmAuthHelperBase.setFactory(factory);
    }

    public static void setLoginStrategyFactory(LoginStrategy.ConfigFactory factory) {
        LoginStrategy.setFactory(factory);
    }

    /**
     * Switches the SDK's log and the carriers' debug output.
     */
    public static void setDebugMode(boolean debug) {
        Logger.enabled = debug;
        debugMode = debug;
        // Without an instance and context only the flags change. init later calls applyDebugMode,
        // so the setting still reaches the carriers.
        if (instance != null && instance.mContext != null) {
            instance.applyDebugMode();
        }
    }

    private void applyDebugMode() {
        // The CM helper gets the flag through setAuthFlag and the CU helper through
        // setDataEnabled; a null helper is skipped.
        CmAuthHelperBase cm = CmAuthHelperBase.getInstance(mContext);
        if (cm != null) {
            cm.setAuthFlag(debugMode);
        }
        CuAuthHelperBase cu = CuAuthHelperBase.getInstance(mContext);
        if (cu != null) {
            cu.setDataEnabled(debugMode);
        }
    }

    public void init(Context context, RequestCallback<String> callback) {
        // Timeout 0 means the default, and the null config gives JCore a null app key.
        init(context, 0, null, callback);
    }

    /**
     * Answers 8000 once the app key, storage, carriers and page tracking are set up; the config
     * prefetch gets up to timeout ms before the answer. Any other code is a failure.
     */
    public void init(final Context context, final int timeout, final JVerificationConfig config, RequestCallback<String> callback) {
        final ListenerHolder holder = holderOf(callback);
        // A null context fails with 2002 before any work is queued.
        if (context == null) {
            holder.dispatchResult(2002, "sdk init failed, context is null");
            return;
        }
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InitReportEntity report = new InitReportEntity(System.currentTimeMillis() / 1000L);
                report.markStart();
                // Keeps the application context, not the caller's activity.
                mContext = context.getApplicationContext();
                // These setup steps run on every init, even when no carrier channel is found
                // afterwards.
                JCoreInterface.init(mContext, config == null ? null : config.getjAppKey());
                ApiUrls.setBaseUrl(metaData(mContext, "JVERIFY_SERVER_URL"));
                ConfigStore.init(mContext);
                boolean hasChannels = AuthHelperManager.initChannels(mContext);
                applyDebugMode();
                OperatorUtils.registerNetworkCallback(mContext);
                registerLifecycleCallbacks(mContext);
                tokenExecutor.execute(new DnsPreFetcher().createPreFetchTask());
                int code = 8000;
                if (!hasChannels) {
                    code = 2002;
                    // With no carrier channel init answers 2002 with its own message.
                    holder.dispatchResult(code, "sdk init failed, no carrier sdk found");
                } else if (!checkInitConfig(holder, null)) {
                    // checkInitConfig receives the holder, so it is left to that method to send
                    // any failure message.
                    code = 2002;
                } else {
                    FutureTask<Boolean> prefetch = LoginStrategy.getInstance().fetchConfigAsync(mContext);
                    submitConfigTask(prefetch);
                    try {
                        // Waits at most the resolved timeout; 0 gives the SDK default. A timeout
                        // or task error is only logged, and init still answers 8000.
                        prefetch.get(resolveTimeout(timeout), TimeUnit.MILLISECONDS);
                    } catch (Throwable t) {
                        Logger.warn("VerifyImpl", "config prefetch not done at init: " + t);
                    }
                }
                // A failed re-init sets this back to false, so checkInitState refuses later calls
                // until init succeeds again.
                initialized = code == 8000;
                report.setCode(code);
                report.markEnd();
                // Each init is reported, whether it failed or not.
                report.report(mContext);
                if (initialized) {
                    holder.dispatchResult(code, "init success");
                }
            }
        });
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest has no meta-data bundle or no such key, or when the lookup
            // throws.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Wraps a callback so that it hears code and message on the main thread.
     */
    private ListenerHolder holderOf(final RequestCallback<String> callback) {
        // A null callback gives a holder with no listener. Otherwise the answer is posted to the
        // main thread and the operator is dropped.
        return new ListenerHolder<>(callback == null ? null : new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, String operator) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(code, content);
                    }
                });
            }
        }, ListenerHolder.ListenerType.VERIFYLISTENER);
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected boolean checkInitState(Context context, ListenerHolder holder, VerifyRecord record) {
        if (initialized) {
            return true;
        }
        String msg = "sdk not init, call init first";
        // The failure is recorded and reported only when both context and record are given; the
        // holder hears 2002 whenever it is not null.
        if (context != null && record != null) {
            record.code = 2002;
            record.message = msg;
            record.stopTiming();
            record.report(context);
        }
        if (holder != null) {
            holder.dispatchResult(2002, msg);
        }
        return false;
    }

    /**
     * Zero or less means the default timeout.
     */
    protected int resolveTimeout(int timeout) {
        // For example, 5000 stays 5000, while 0 or -1 become the SDK default cast to int.
        return timeout > 0 ? timeout : (int) SdkConstants.timeout;
    }

    /**
     * Checks the device for one-tap sign-in: a SIM, no airplane mode, mobile data switched on, a
     * connection and, when strict, an operator this SDK has a carrier for. The environment bits
     * go to out.what; the result is 0 or a 2016xx code.
     */
    public int checkVerifyEnable(Context context, boolean strict, Message out) {
        // Timestamps here, as for the calls and init, are in whole seconds.
        EnvReportEntity env = new EnvReportEntity(System.currentTimeMillis() / 1000L);
        boolean sim = AndroidUtils.hasSimCard(context);
        boolean data = OperatorUtils.isMobileDataEnabled(context);
        boolean connected = AndroidUtils.isNetworkConnected(context);
        env.setOptionOne(sim);
        env.setOptionTwo(data);
        env.setOptionThree(connected);
        env.setLevel(AndroidUtils.getNetWorkClass(context));
        // The env code is written to out before any check, so callers get it whatever result
        // follows.
        if (out != null) {
            out.what = env.getEnvCode();
        }
        // Reported on every call, including those that pass.
        env.report(context);
        // The checks run in fixed order and the first failure wins. No SIM gives 201601 even in
        // airplane mode, and a SIM with airplane mode off and data off gives 201603.
        if (!sim) {
            return 201601;
        } else if (AndroidUtils.isAirplaneModeOn(context)) {
            return 201602;
        } else if (!data) {
            return 201603;
        } else if (!connected) {
            return 201604;
        } else if (strict && AuthHelperManager.getHelper(context, OperatorUtils.getNetOperator(context)) == null) {
            return 201605;
        }
        return 0;
    }

    public void submitConfigTask(FutureTask<Boolean> task) {
        // Runs on the cached pool, so a config task never waits behind taskExecutor work such as
        // an init blocked on it.
        tokenExecutor.execute(task);
    }

    public void postRunnable(Runnable runnable) {
        // Queued on the single-thread executor behind any running init or route.
        taskExecutor.execute(runnable);
    }

    private VerifyCall newCall(Context context, VerifyCall.CallType type, int timeout) {
        VerifyCall call = new VerifyCall(context, getHandler(), type, System.currentTimeMillis() / 1000L, resolveTimeout(timeout));
        call.record = new VerifyRecord(type, call.authStart, call.baseTime, call.timeout);
        // Timing starts when the call is created, so a call refused by checkInitState still
        // reports its elapsed time.
        call.record.startTiming();
        return call;
    }

    private void start(final VerifyCall call, final ListenerHolder holder, final boolean login) {
        call.setListener(new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                holder.dispatchResult(code, content, operator);
            }
        });
        // Scheduled before route is even queued, so the timeout counts from here and not from when
        // routing starts.
        call.sendDelayed(2005, call.timeout);
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                route(call, login);
            }
        });
    }

    /**
     * Config, then the carrier helper of the network's operator, which answers from its cache or
     * checks the environment itself. Without a helper the environment tells why.
     */
    private void route(VerifyCall call, boolean login) {
        try {
            // A false result ends the route here and no carrier is asked.
            if (!checkLoginSupport(call)) {
                return;
            }
            String operator = OperatorUtils.getNetOperator(call.context);
            AuthHelper helper = AuthHelperManager.getHelper(call.context, operator);
            if (helper instanceof CmAuthHelperBase) {
                if (login) {
                    ((CmAuthHelperBase) helper).loginAuth(null, null, call);
                } else {
                    ((CmAuthHelperBase) helper).preGetPhoneInfo(null, call, null);
                }
            } else if (helper instanceof CtAuthHelperBase) {
                if (login) {
                    ((CtAuthHelperBase) helper).loginAuth(call.context, call);
                } else {
                    ((CtAuthHelperBase) helper).preGetPhoneInfo(call.context, null, call, null);
                }
            } else if (helper instanceof CuAuthHelperBase) {
                if (login) {
                    ((CuAuthHelperBase) helper).loginAuth(call);
                } else {
                    ((CuAuthHelperBase) helper).preGetPhoneInfo(null, call, null);
                }
            } else {
                // With no helper for this operator, the non-strict environment check gives the
                // code: data off gives 201603, and a passing environment gives 2018. The env bits
                // go into extraArg.
                Message env = new Message();
                int code = checkVerifyEnable(call.context, false, env);
                call.extraArg = env.what;
                call.msg = "Local unsupported " + operator;
                call.sendMessage(code != 0 ? code : 2018);
            }
        } catch (Throwable t) {
            Logger.error("VerifyImpl", "route failed: " + t);
            call.msg = t.toString();
            // Any throw becomes 6001 for login or 7001 for pre-login, with the exception text as
            // the message.
            call.sendMessage(login ? 6001 : 7001);
        }
    }

    /**
     * Fetches the masked number ahead of login: 7000 on success, kept for the next login.
     */
    public void preLogin(Context context, int timeout, ListenerHolder holder) {
        VerifyCall call = newCall(context, VerifyCall.CallType.PreLogin, timeout);
        if (!checkInitState(context, holder, call.record)) {
            return;
        }
        // Runs after the init check, so a refused call leaves the caches alone.
        if (!tokenCacheEnabled) {
            cleanCache();
        }
        start(call, holder, false);
    }

    public void loginAuth(Context context, int timeout, ListenerHolder holder) {
        // Auto-finish on and no page listener.
        loginAuth(context, timeout, true, null, holder);
    }

    public void loginAuth(Context context, LoginSettings settings, ListenerHolder holder) {
        // settings must not be null; its autoFinish becomes call.active.
        loginAuth(context, settings.getTimeout(), settings.isAutoFinish(), settings.getAuthPageEventListener(), holder);
    }

    /**
     * Opens the auth page; 6000 with the login token when the user signs in. One login at a time.
     */
    private void loginAuth(Context context, int timeout, boolean autoFinish, AuthPageEventListener pageListener,
                           ListenerHolder holder) {
        VerifyCall call = newCall(context, VerifyCall.CallType.LoginAuth, timeout);
        call.active = autoFinish;
        if (!checkInitState(context, holder, call.record)) {
            return;
        }
        // The login is busy when the page is up or another login holds inProgress; otherwise the
        // compareAndSet claims the flag for this call. The 6004 refusal is not written to the
        // call's record.
        if (isAuthActivityRunning() || !inProgress.compareAndSet(false, true)) {
            holder.dispatchResult(6004, "login auth is in progress, please try again later");
            return;
        }
        // Installed before routing so it hears the page's events; mainHandler clears it after the
        // result.
        setAuthPageListener(pageListener);
        start(call, holder, true);
    }

    public void getToken(Context context, RequestCallback<String> callback) {
        // Timeout 0 means the default.
        getToken(context, 0, callback);
    }

    public void getToken(Context context, int timeout, final RequestCallback<String> callback) {
        // Unlike holderOf, this wrapper calls the callback on whatever thread dispatches and drops
        // the operator.
        getToken(context, timeout, new ListenerHolder<>(callback == null ? null : new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                callback.onResult(code, content);
            }
        }, ListenerHolder.ListenerType.VERIFYLISTENER));
    }

    /**
     * Closes the auth page; the callback hears 0 once it is gone.
     */
    public void dismissLoginAuthActivity(boolean realClose, RequestCallback<String> callback) {
        // Delegates to the abstract preLogin(boolean, RequestCallback) overload, passing realClose
        // as its first argument.
        preLogin(realClose, callback);
    }

    /**
     * Drops every carrier's cached pre-login result.
     */
    public void cleanCache() {
        // Until init sets mContext there is no helper to ask.
        if (mContext == null) {
            return;
        }
        // Asks the helper of each of the three operators in turn, skipping any that are null.
        for (String operator : new String[]{"CM", "CT", "CU"}) {
            AuthHelper helper = AuthHelperManager.getHelper(mContext, operator);
            if (helper != null) {
                helper.clearCache();
            }
        }
    }

    /**
     * With the cache off, every pre-login asks the carrier again.
     */
    public void setTokenCacheEnabled(boolean enabled) {
        tokenCacheEnabled = enabled;
    }

    @Deprecated
    public void setCustomAppId(String appId) {
        // Only logs; the argument is ignored.
        Logger.warn("VerifyImpl", "setCustomAppId is deprecated; the app id comes from the server config");
    }

    @Deprecated
    public void setCredentials(String appId, String appKey, String appSecret) {
        // Only logs; all three arguments are ignored.
        Logger.warn("VerifyImpl", "setCredentials is deprecated; credentials come from the server config");
    }

    /**
     * Whether dismissLoginAuthActivity may close the auth pages.
     */
    public void setAuthEnabled(boolean enabled) {
        authEnabled.set(enabled);
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public abstract void setTimeout(long timeout);

    /**
     * The token path that both public getToken overloads end in.
     */
    public abstract void getToken(Context context, int timeout, ListenerHolder listenerHolder);

    protected abstract void setAuthPageListener(AuthPageEventListener listener);

    public abstract void preLogin(boolean isExpired, RequestCallback<String> listener);

    /**
     * Called from init with a null record; returning false makes init answer 2002.
     */
    public abstract boolean checkInitConfig(ListenerHolder listenerHolder, VerifyRecord record);

    /**
     * Checked at the start of route before any helper is chosen.
     */
    protected abstract boolean checkLoginSupport(VerifyCall verifyCall);

    protected abstract boolean startTestLogin(boolean test, VerifyCall verifyCall);

    public abstract void registerLifecycleCallbacks(Context context);

    /**
     * Called with false after each login result.
     */
    protected abstract void clearAuthPageListener(boolean enforce);

    /**
     * Consulted by loginAuth to refuse a second login and by mainHandler before it clears
     * inProgress.
     */
    protected abstract boolean isAuthActivityRunning();

    /**
     * Supplies the handler that each new VerifyCall is built with.
     */
    protected abstract Handler getHandler();
}
