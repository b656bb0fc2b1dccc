/*
 * Runs the one-tap verification flow. getToken checks init state, the network environment and
 * whether a request is already pending, then arms a timeout and runs a TokenTask on the executors;
 * the task loads the "verify_info" config and hands off to the carrier helper that matches the
 * current network operator. Carrier replies and the timeout arrive as messages on an AuthHandler
 * bound to a "VERIFY_HANDLE" worker thread. That handler settles the final code, encrypts a
 * successful token and forwards the call to mainHandler. The singleton also keeps the UI configs,
 * the lifecycle-callback registration and the tokenRequesting flag, which rejects a second
 * getToken while one is pending.
 */
package cn.jiguang.verifysdk.login;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.internal.JConstants;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.callback.ListenerHolder;
import cn.jiguang.verifysdk.login2.AuthController;
import cn.jiguang.verifysdk.login2.CuAuthHelperBase;
import cn.jiguang.verifysdk.login2.CmAuthHelperBase;
import cn.jiguang.verifysdk.login2.CtAuthHelperBase;
import cn.jiguang.verifysdk.login2.AuthHelper;
import cn.jiguang.verifysdk.login2.AuthPageController;
import cn.jiguang.verifysdk.login2.AuthPageEventSender;
import cn.jiguang.verifysdk.login.CmAuthHelper;
import cn.jiguang.verifysdk.login.CtAuthHelper;
import cn.jiguang.verifysdk.login2.OrientationDispatcher;
import cn.jiguang.verifysdk.login2.AuthHelperManager;
import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;
import cn.jiguang.verifysdk.config.AuthNetworkHelper;
import cn.jiguang.verifysdk.config.Configs;
import cn.jiguang.verifysdk.config.LoginStrategy;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.config.VerifyRecord;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.test.TestReporter;
import cn.jiguang.verifysdk.net.AesEncryptor;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.OperatorUtils;
import cn.jiguang.verifysdk.net.AndroidUtils;
import cn.jiguang.verifysdk.net.StringUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 一键登录私有实现
 */
public class AuthManager extends VerifyImpl {
    /**
     * True while lifecycle callbacks may still be registered. registerLifecycleCallbacks sets it
     * to false after it registers and back to true if registration throws, so it registers at most
     * once per process.
     */
    private static boolean callbacksRegistered = true;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AuthManager instance;
    /**
     * Built lazily by getHandler and rebuilt when it is null or when the worker thread is missing
     * or dead.
     */
    private Handler handler;
    private AuthController controller = new AuthController();
    /**
     * Set by getToken when a request starts. It is cleared by the wrapped listener's onResult or
     * by getToken's catch. While it is true, new getToken calls fail with 2008.
     */
    private boolean tokenRequesting = false;

    private AuthManager() {
        CarrierAuthBase.ENABLED_FLAG = false;
    }


    /**
     * Picks the helper for "CT", "CM" or "CU" and passes that carrier's credentials from
     * cfg.verifyInfo; the helper answers through verifyCall. An unknown operator, including null,
     * sends 2001 at once. A known operator whose helper instance is null falls through to 2018
     * with "Local unsupported " plus the operator.
     */
    private void authByCarrier(Configs cfg, String operator, VerifyCall verifyCall) {

        if ("CT".equals(operator)) {
            CtAuthHelperBase ctAuth = CtAuthHelperBase.getInstance(mContext);
            if (ctAuth != null) {
                ctAuth.getAccessCode(verifyCall.context, cfg.verifyInfo.ct2Appid, cfg.verifyInfo.ct2Secret,
                        verifyCall);
                return;
            } else {
                Logger.debug("UIVerifySDK", "CtAuthHelper is null");
            }
        } else if ("CM".equals(operator)) {
            CmAuthHelperBase cmPrl = CmAuthHelperBase.getInstance(mContext);
            if (cmPrl != null) {
                cmPrl.getAccessCode(cfg.verifyInfo.cmAppId, cfg.verifyInfo.cmAppKey, verifyCall);
                return;
            } else {
                Logger.debug("UIVerifySDK", "CmAuthHelper is null");
            }
        } else if ("CU".equals(operator)) {
            CuAuthHelperBase cuHelper = CuAuthHelperBase.getInstance(mContext);
            if (cuHelper != null) {
                cuHelper.getAccessCode(cfg.verifyInfo.getCuInfo(true), verifyCall);
                return;
            } else {
                Logger.debug("UIVerifySDK", "CuAuthHelper or cuInfo is null");
            }
        } else {
            verifyCall.sendMessage(2001);
            return;
        }

        // Reached only when the helper for a recognized operator is null.
        verifyCall.msg = "Local unsupported " + operator;
        verifyCall.sendMessage(2018);
    }


    /**
     * Stops without a message of its own when LoginStrategy.checkConfig returns false. A config
     * that loads but lacks a "verify_info" entry is answered here with 4031; otherwise the call
     * moves on to carrier dispatch. pre is passed through to checkConfig.
     */
    private void requestVerifyInfo(final boolean pre, final VerifyCall verifyCall) {
        if (!LoginStrategy.getInstance().checkConfig(pre, "verify_info", verifyCall)) {
            return;
        } else if (!verifyCall.config.hasConfig("verify_info")) {
            verifyCall.msg = "appkey is not support verify";
            verifyCall.sendMessage(4031);
            return;
        }

        // The operator is read from the network at call time, so switching networks between calls
        // changes which helper is used.
        String operator = OperatorUtils.getNetOperator(verifyCall.context);
        Logger.notice("UIVerifySDK", "android get net operator=" + operator);
        authByCarrier(verifyCall.config, operator, verifyCall);
    }


    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Turns each result message for a VerifyCall into its final code on the worker looper and
     * forwards it to mainHandler. A call that is already done ignores later messages, so a late
     * carrier reply after a 2005 timeout is dropped.
     */
    class AuthHandler extends Handler {
        AuthHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            Logger.notice("UIVerifySDK", "auth handler got msg:" + msg.what);
            VerifyCall authRequest = (VerifyCall) msg.obj;

            if (authRequest.done) {
                Logger.notice("UIVerifySDK", "alreadyDone auth not send:" + msg.what);
                return;
            }

            // Selects arg1 for the forwarded message: internalError forces 2014, useResultCode
            // false forces 2010, and otherwise the incoming msg.what is kept.
            boolean internalError = false;
            boolean useResultCode = true;
            // record.code defaults to the incoming code; some cases overwrite it below.
            authRequest.record.code = msg.what;

            switch (msg.what) {
                case 2006:
                    authRequest.msg = "fetch config failed";
                    break;

                case 2005:
                    authRequest.msg = "request timeout";
                    break;

                case 2017:
                    authRequest.msg = "carrier config invalid.";
                    // The config fetch is posted to run later, and the current call still finishes
                    // with 2017.
                    AuthManager.this.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            AuthManager.this.submitConfigTask(LoginStrategy.getInstance().fetchConfigAsync(AuthManager.this.mContext));
                        }
                    });
                    break;

                case 6006:
                    authRequest.msg = "prelogin scrip expired.";
                    break;


                case 2001:
                    // Without READ_PHONE_STATE, both the record and the forwarded arg1 become 2010
                    // instead of 2001.
                    if (!AndroidUtils.hasPermission(authRequest.context, "android.permission.READ_PHONE_STATE")) {
                        useResultCode = false;
                        authRequest.record.code = 2010;
                        authRequest.msg = "don't have READ_PHONE_STATE permission";
                        break;
                    }
                    authRequest.msg = "fetch token failed";
                    // Retry path: when the config did not come from the server and the last
                    // response was OK, the current record is closed as 2006 and a fresh
                    // VerifyRecord with the same timing is started. requestVerifyInfo then runs
                    // again with pre false. The early return skips removeMessages and markDone, so
                    // the same call can still be answered and its original 2005 timeout stays
                    // armed.
                    if (!authRequest.fetchedFromServer) {
                        if (authRequest.record.isLastResponseOk()) {
                            authRequest.record.code = 2006;
                            authRequest.msg = "fetch config failed";
                            authRequest.finishVerify();
                            authRequest.record = new VerifyRecord(authRequest.callType, authRequest.authStart, authRequest.baseTime, authRequest.timeout);
                            AuthManager.this.requestVerifyInfo(false, authRequest);
                            return;
                        }
                    }
                    break;

                case 2000:
                    // A successful token re-enables auth in AuthNetworkHelper before the payload
                    // is built.
                    AuthNetworkHelper.getInstance().setAuthEnabled(AuthManager.this.mContext, true);
                    String appKey = JCoreInterface.getAppKey();
                    long uid = JCoreInterface.getUid();

                    // Stays empty when appKey is empty or when encryption throws; both cases end
                    // as 2014.
                    String encryptToken = "";
                    if (!TextUtils.isEmpty(appKey)) {
                        try {
                            // The payload carries the carrier token (from msg), the app id (from
                            // extra), the channel, uid, device IP and SDK versions. It is
                            // serialized as JSON and then AES-encrypted.
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("uid", uid);
                            dataJson.put("version", 6);
                            dataJson.put("appId", authRequest.extra);
                            dataJson.put("token", authRequest.msg);
                            dataJson.put("carrier", authRequest.record.channel);
                            dataJson.put("platform", "a");
                            dataJson.put("type", "verify");
                            dataJson.put("sdk_ver", "3.0.1");
                            dataJson.put("ip", AuthNetworkHelper.getInstance().getIp(AuthManager.this.mContext));
                            dataJson.put("core_sdk_ver", JConstants.SDK_VERSION);
                            Logger.notice("UIVerifySDK", "code_get_token_succeed");
                            String md5AppKey = StringUtils.md5(appKey);
                            // The AES key is the 16 characters at positions 8 to 23 of the
                            // appKey's md5 string.
                            String Key = md5AppKey.substring(8, 24);
                            encryptToken = AesEncryptor.encrypt(dataJson.toString(), Key);

                        } catch (Throwable t) {
                            Logger.notice("UIVerifySDK", "token encrypt error:" + t.getMessage());
                        }
                    } else {
                        Logger.notice("UIVerifySDK", "token not encrypted , appKey is:  " + appKey + " , uid is :  " + uid);
                    }

                    // On failure msg keeps the raw carrier token but arg1 becomes 2014; on success
                    // msg is replaced by the ciphertext.
                    if (TextUtils.isEmpty(encryptToken)) {
                        internalError = true;
                        authRequest.record.code = 2014;
                        authRequest.record.message = "internal error while requesting token";
                    } else {
                        authRequest.msg = encryptToken;
                    }
                    break;

                default:
                    break;
            }

            // Drops this call's pending 2005 so the timeout cannot fire after a result.
            removeMessages(2005, authRequest);
            authRequest.markDone();

            // what 11 tells mainHandler to finish a verify call; arg1 carries the final code and
            // obj carries the call.
            Message msgToMainHandler = AuthManager.getInstance().mainHandler.obtainMessage();
            msgToMainHandler.what = 11;
            msgToMainHandler.obj = authRequest;

            if (internalError) {
                msgToMainHandler.arg1 = 2014;
            } else if (useResultCode) {
                msgToMainHandler.arg1 = msg.what;
            } else {
                msgToMainHandler.arg1 = 2010;
            }
            AuthManager.getInstance().mainHandler.sendMessage(msgToMainHandler);
        }
    }

    /**
     * Wraps requestVerifyInfo so getToken can bound it with FutureTask.get. It always returns true
     * because results travel as messages on the VerifyCall, not as the return value.
     */
    private class TokenTask implements Callable {
        private VerifyCall request;

        TokenTask(VerifyCall request) {
            this.request = request;
        }

        public Boolean runVerify() {
            AuthManager.this.requestVerifyInfo(true, this.request);
            return Boolean.valueOf(true);
        }

        @Override
        public Object call() throws Exception {
            return runVerify();
        }
    }

    @Override
    protected Handler getHandler() {
        // A new AuthHandler is made whenever the handler is null, even if the thread is alive. A
        // new thread is started only when the old one is missing or dead.
        if (handler == null || workerThread == null || !workerThread.isAlive()) {
            if (workerThread == null || !workerThread.isAlive()) {
                workerThread = new HandlerThread("VERIFY_HANDLE");
                workerThread.start();
            }
            Looper looper = workerThread.getLooper();
            // getLooper can return null when the thread is not alive; the main looper is then used
            // so a handler still exists.
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            handler = new AuthHandler(looper);
        }

        return handler;
    }

    @Override
    public void setTimeout(long timeout) {
        controller.setTimeout(timeout);
    }

    /**
     * Answers the listener on every early exit; after setup, the result comes through the wrapped
     * VerifyListener.
     */
    @Override
    public void getToken(Context context, int timeout, final ListenerHolder listenerHolder) {
       try {
            timeout = resolveTimeout(timeout);
            // The call is built with the AuthHandler, so its result messages are handled on the
            // worker thread.
            final VerifyCall verifyCall = new VerifyCall(context, getHandler(),
                    VerifyCall.CallType.GetToken, System.currentTimeMillis() / 1000L, timeout);
            verifyCall.record = new VerifyRecord(verifyCall.callType, verifyCall.authStart, verifyCall.baseTime, verifyCall.timeout);
            verifyCall.record.startTiming();

            // When this returns false, getToken returns without dispatching anything itself.
            if (!checkInitState(context, listenerHolder, verifyCall.record)) {
                return;
            }

            final Message envMsg = new Message();
            int resultCode = checkVerifyEnable(context, false, envMsg);
            // checkVerifyEnable writes an environment code into envMsg.what. It is kept on the call
            // and also added to the error message.
            verifyCall.extraArg = envMsg.what;

            if (resultCode != 0) {
                int errCode = resultCode;
                // The eight codes 201601 to 201608 all reach the listener as 2016, while the
                // message keeps the exact value. For example, 201603 dispatches 2016 with "network
                // type not supported resultCode: 201603 envCode:" followed by the env code.
                if (resultCode == 201601 || resultCode == 201602 || resultCode == 201603 || resultCode == 201604 || resultCode == 201605 || resultCode == 201606 || resultCode == 201607 || resultCode == 201608) {
                    errCode = 2016;
                }

                String msg = "network type not supported resultCode: " + resultCode + " envCode:" + envMsg.what;
                VerifyRecord record = verifyCall.record;
                if (context != null && record != null) {
                    record.code = errCode;
                    record.message = msg;
                    record.stopTiming();
                    record.report(context);
                }
                if (listenerHolder != null) {
                    listenerHolder.dispatchResult(errCode, msg);
                }

                return;
            }

            // Checked after the environment checks. A second call while one is pending gets 2008
            // and leaves the first request untouched.
            if (tokenRequesting) {
                verifyCall.record.code = 2008;
                verifyCall.record.message = "Token requesting, please try again later";
                listenerHolder.dispatchResult(verifyCall.record.code, verifyCall.record.message);
                verifyCall.record.report(context);
                return;
            }

            // The flag is set before the listener is wrapped; the wrapper clears it on any result
            // so the next getToken can proceed.
            currentAction = "verify_info";
            tokenRequesting = true;
            verifyCall.setListener(new VerifyListener() {
                @Override
                public void onResult(int code, String token, String operator) {
                    AuthManager.this.tokenRequesting = false;
                    listenerHolder.dispatchResult(code, token, operator);
                }
            });
            // The timeout is armed as a delayed 2005 on the AuthHandler, independent of the
            // FutureTask wait below.
            verifyCall.sendDelayed(2005, timeout);
            final int finalTimeout = timeout;
            // A taskExecutor thread waits up to the timeout for the task on tokenExecutor. A
            // TimeoutException only cancels the task, leaving the answer to the delayed 2005. Any
            // other throwable sends 2001.
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    FutureTask task = new FutureTask(new TokenTask(verifyCall));
                    try {
                        tokenExecutor.execute(task);
                        task.get(finalTimeout, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException e) {
                        task.cancel(true);
                    } catch (Throwable t) {
                        verifyCall.sendMessage(2001);
                    }
                }
            });
        }catch (Throwable t){
           // Any exception during setup clears the flag and reports 2012 with the exception text.
           tokenRequesting = false;
           Logger.fatal("UIVerifySDK", "getToken e：" + t);
           listenerHolder.dispatchResult(2012, t.toString());
       }

    }

    @Override
    protected void setAuthPageListener(AuthPageEventListener listener) {
        AuthPageEventSender.setListener(listener);
    }

    public void setUiConfig(JVerifyUIConfig config) {
        controller.setUiConfig(config, null);
    }


    public void setUiConfigPair(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        // 保存跳转原生登录页的UI配置信息
        controller.setUiConfig(portrait, landscape);
    }

    /**
     * Does nothing while authEnabled is false. Otherwise the listener is handed to the helper for
     * each of "CM", "CT" and "CU" that exists.
     */
    @Override
    public void preLogin(boolean isExpired, RequestCallback<String> listener) {
        if (!authEnabled.get()) {
            return;
        }

        String[] operatorArray = {"CM", "CT", "CU"};
        for (String ispName : operatorArray) {
            AuthHelper ispHelper = AuthHelperManager.getHelper(mContext, ispName);
            if (ispHelper != null) {
                ispHelper.getPhoneNumber(isExpired, listener);
            }
        }
    }


    /**
     * Checks manifest support in the order CT, CU, CM and stops at the first failure. Every
     * failure reports code 2002 with the same errMsg, and only the TestReporter code differs per
     * carrier. The listener is called only on failure.
     */
    @Override
    public boolean checkInitConfig(ListenerHolder listenerHolder, VerifyRecord record) {
        int code = 2002;
        boolean valid = true;
        String errMsg = "";

        if (!CtAuthHelper.isSupported(mContext)) {
            errMsg = "sdk init failed,AndroidManifest.xml配置没有配置好";
            TestReporter.report(2004, "电信AndroidManifest.xml配置没有配置好");
            valid = false;
        } else if (!CuAuthHelperBase.isSupported(mContext)) {
            errMsg = "sdk init failed,AndroidManifest.xml配置没有配置好";
            TestReporter.report(2005, "联通AndroidManifest.xml配置没有配置好");
            valid = false;
        } else if (!CmAuthHelper.isAvailable(mContext)) {
            errMsg = "sdk init failed,AndroidManifest.xml配置没有配置好";
            TestReporter.report(2006, "移动AndroidManifest.xml配置没有配置好");
            valid = false;
        } else {
            code = 0;
        }

        if (!valid) {
            if (mContext != null && record != null) {
                record.code = code;
                record.message = errMsg;
                record.stopTiming();
                record.report(mContext);
            }
            listenerHolder.dispatchResult(code, errMsg);
        }

        return valid;
    }

    /**
     * Follows the same pattern as requestVerifyInfo, but for "logintoken_info": a config without
     * it answers 4033 and returns false.
     */
    @Override
    protected boolean checkLoginSupport(VerifyCall verifyCall) {
        if (!LoginStrategy.getInstance().checkConfig(true, "logintoken_info", verifyCall)) {
            return false;
        } else if (!verifyCall.config.hasConfig("logintoken_info")) {
            verifyCall.msg = "appkey is not support login";
            verifyCall.sendMessage(4033);
            return false;
        }
        return true;
    }


    /**
     * Returns test so the caller knows whether the test flow took over the call.
     */
    @Override
    protected boolean startTestLogin(boolean test, VerifyCall verifyCall) {
        if (test) {
            UiTestAuthHelper.getInstance().start(mContext, verifyCall);
        }
        return test;
    }

    public JVerifyUIConfig getUiConfig(int orientation) {
        return controller.getUiConfig(orientation);
    }


    /**
     * 注册 ActivityLifecycleCallbacks
     */
    @Override
    public void registerLifecycleCallbacks(Context context) {
        // Skips when callbacks are already registered, on API levels below 14, or when context is
        // not the Application. Both listeners start from the current orientation, and the
        // dispatcher forwards configuration changes to the AuthPageController.
        try {
            if (!callbacksRegistered) {
                return;
            } else if (Build.VERSION.SDK_INT < 14) {
                return;
            } else if (!(context instanceof Application)) {
                return;
            }

            String processName = AndroidUtils.getProcessName();
            String packageName = context.getPackageName();
            int orientation = context.getResources().getConfiguration().orientation;
            AuthPageController callback = new AuthPageController(orientation);
            OrientationDispatcher oriDispatcher = new OrientationDispatcher(orientation);
            oriDispatcher.addListener(callback);
            ((Application) context).registerActivityLifecycleCallbacks(callback);
            context.registerComponentCallbacks(oriDispatcher);

            callbacksRegistered = false;
            Logger.notice("UIVerifySDK", "registerActivityLifecycleCallbacks in main process,packageName:" + packageName + ",currentProcessName:" + processName);
        } catch (Throwable t) {
            Logger.warn("UIVerifySDK", "registerActivityLifecycleCallbacks failed:" + t);
            // Resetting the flag lets a later call retry registration.
            callbacksRegistered = true;
        }
    }

    @Override
    protected void clearAuthPageListener(boolean enabled) {
        AuthPageEventSender.clearListener(enabled);
    }

    @Override
    protected boolean isAuthActivityRunning() {
        // Reads the controller's shared flag that tracks whether the auth page is showing.
        return AuthPageController.loginShowing.get();
    }
}
