/*
 * Runs one-tap login and token fetches over the "CU" channels, reporting each outcome as a code
 * passed to a VerifyCall's sendMessage. loginAuth stores the call, then reuses a valid pre-login
 * result cached under the SIM identifier, or else runs preGetPhoneInfo and moves to the next
 * configured channel on failure when autoChannel is 1. On success it opens CtLoginActivity with
 * the returned mobile. requestAuth relies on the verifyCall and cuInfo that loginAuth set: it arms
 * a main-thread timeout and asks the channel for the login token. The timeout handler,
 * reportResult and release share verifyCall and listener under lock. getAccessCode is a separate
 * token-only path that works on the call handed to it.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.TokenCallback;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.login2.CuAuthHelperBase;
import cn.jiguang.verifysdk.carrier.base.AuthCallback;
import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.config.Configs.ChannelInfo;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.net.DeviceUtils;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.AndroidUtils;
import cn.jiguang.verifysdk.test.TestReporter;

import java.lang.ref.WeakReference;

public class UiCuAuthHelper extends CuAuthHelperBase {
    /**
     * Posts and handles the delayed 2005 timeout for requestAuth; it is bound to the main looper,
     * so the timeout runs on the main thread whatever thread armed it.
     */
    private Handler timeoutHandler;
    /**
     * Set by requestAuth; the timeout, reportResult and release null it, while the operator
     * callback only reads it.
     */
    private VerifyListener listener;
    /**
     * The call for the current login, set by loginAuth and cleared by reportResult or release;
     * isReady and the callbacks test it for null.
     */
    private VerifyCall verifyCall;
    /**
     * Channel chosen by loginAuth, and switched when a fallback channel is tried. requestAuth uses
     * it to pick the channel instance, and reportResult reads its channel, so both need loginAuth
     * to have set it.
     */
    private ChannelInfo cuInfo;
    /**
     * Held weakly so this helper does not keep the page's callback alive; getPhoneNumber and
     * onAuthPageClosed drop it.
     */
    private WeakReference<TokenCallback> callbackRef;
    /**
     * Optional; passed to the login page only when not null.
     */
    private String logo;
    /**
     * Set once an operator callback has been handled for the current login; reportResult then
     * records no second result for the same call. Reset at the start of each loginAuth.
     */
    private boolean hasResponded = false;

    /**
     * The handler is built here so each helper has its own queue of 2005 messages that requestAuth
     * can arm and its operator callback can cancel.
     */
    public UiCuAuthHelper(Context context) {
        super(context);
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 2005 is the timeout message posted by requestAuth; the operator callback removes
                // it, so it only fires if no answer arrived within verifyCall.timeout.
                if (msg.what == 2005) {
                    if (verifyCall != null) {
                        // Held under lock together with reportResult and release, so a timeout and
                        // a cancel or release do not both finish the call or both notify the
                        // listener.
                        synchronized (lock) {
                            if (listener != null) {
                                // The listener gets the same fixed (0, "", "") signal as on a
                                // normal answer. It is then nulled, so the operator callback's
                                // listener != null check skips it if an answer still comes late.
                                listener.onResult(0, "", "");
                                listener = null;
                            }
                            if (verifyCall != null) {
                                verifyCall.sendMessage(2005);
                            }
                        }
                    }
                }
            }

        };
    }

    /**
     * Failures here are logged and end the call with 6001, so the caller is not left waiting.
     */
    private void startLoginActivity(String appId, String appSecret, String mobile) {
        try {
            // appId and mobile are stored on the call as well as in the intent extras below.
            verifyCall.extra = appId;
            verifyCall.key = mobile;
            Intent intent = new Intent();
            intent.setClass(context, CtLoginActivity.class);
            // Needed because context may not be an Activity, and Android requires a new task to
            // start an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mobile", mobile);
            intent.putExtra("operator", "CU");
            intent.putExtra("appId", appId);
            intent.putExtra("appSecret", appSecret);
            // autoFinish mirrors the call's active flag.
            intent.putExtra("autoFinish", verifyCall.active);
            if (logo != null) {
                intent.putExtra("logo", logo);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.error("UICuAuthHelper", "CU startLoginActivity failed:" + e);
            if (verifyCall != null) {
                verifyCall.sendMessage(6001);
            }
        }
    }

    @Override
    public void requestAuth(VerifyListener listener) {
        // The call is reset before the timeout is armed. This dereferences verifyCall without a
        // check, so loginAuth must have run first.
        verifyCall.reset();
        // Delay is verifyCall.timeout milliseconds; if no operator answer removes the message in
        // time, the handler ends the call with 2005.
        timeoutHandler.sendEmptyMessageDelayed(2005, verifyCall.timeout);
        this.listener = listener;
        verifyCall.record.reset();

        AuthCallback authCallback = new AuthCallback() {

            @Override
            public void onResult(String channel, String resultData, int what, String operator, int code, String resultMsg, String token, String mobile, String traceId, Bundle bundle) {
                try {
                    Logger.debug("UICuAuthHelper",
                            "cu login channel=" + channel
                                    + " ,what=" + what
                                    + " ,resultMsg=" + resultMsg
                                    + " ,resultData=" + resultData);

                    // Cancels the pending timeout first, so a timeout cannot also end a call that
                    // this answer is about to finish.
                    UiCuAuthHelper.this.timeoutHandler.removeMessages(2005);
                    // A null call means reportResult or release already detached it; a done call
                    // was already finished, for example by the timeout. Either way the answer is
                    // only logged.
                    if (verifyCall == null) {
                        Logger.info("UICuAuthHelper", "[loginAuth] mVerifyCall == null. when got cu resp."
                                + " channel=" + channel + " ,what=" + what + " ,resultMsg=" + resultMsg
                                + " ,resultData=" + resultData);
                    } else if (verifyCall.done) {
                        Logger.info("UICuAuthHelper", "[loginAuth] is done. when got cu resp."
                                + " channel=" + channel + " ,what=" + what + " ,resultMsg=" + resultMsg
                                + " ,resultData=" + resultData);
                    } else {
                        verifyCall.record.channel = channel;
                        // From here on, a later reportResult adds no second result for this login.
                        hasResponded = true;

                        AuthResponse response = new AuthResponse("CU");
                        response.supplier = channel;
                        response.setResultWithToken("CU", code, resultMsg, token, traceId);

                        //提取 resultMsg 的相关逻辑
                        String extraResultMsg;
                        String this_operator;
                        // 6000 is a successful login: the message carries the token and the
                        // operator is fixed to "CU". Any other code carries resultMsg and the
                        // operator the channel reported.
                        if (6000 == what) {
                            extraResultMsg = response.token;
                            this_operator = "CU";
                            // After a success on this channel, the SIM's phoneCache entry is
                            // overwritten with null.
                            if (CarrierAuthBase.UNICOM_CODE_2.equals(cuInfo.channel)) {
                                String phone = DeviceUtils.getSimIdentifier(context);
                                phoneCache.put(phone, null);
                            }
                        } else {
                            extraResultMsg = response.resultMsg;
                            if (6006 == what) {
                                clearCache();
                            }
                            this_operator = operator;
                        }

                        if (verifyCall != null) {
                            verifyCall.msg = extraResultMsg;
                            // This replaces the channel set a few lines above, so the record ends
                            // up holding the configured cuInfo channel, not the one the callback
                            // reported.
                            verifyCall.record.channel = cuInfo.channel;
                            verifyCall.data = this_operator;

                            verifyCall.record.tokenResponses.add(response);
                            verifyCall.sendMessage(what);
                        }
                        // The listener only gets a fixed (0, "", "") signal; the real outcome and
                        // code travel through verifyCall.sendMessage.
                        if (listener != null) {
                                listener.onResult(0, "", "");
                        }

                    }
                } catch (Throwable e) {
                    Logger.error("UICuAuthHelper", "cucc loginAuth e: " + e);
                    if (verifyCall != null) {
                        verifyCall.sendMessage(6001);
                    }
                }
            }

        };

        // Channel instances are looked up by channel key; a missing cuInfo or an unregistered key
        // ends the call with 6001 below.
        CarrierAuthBase channelAuth = cuInfo != null ? channelInstances.get(cuInfo.channel) : null;
        if (channelAuth != null && cuInfo != null) {
            // The timeout is cast to int for the channel API.
            channelAuth.initAppInfo(cuInfo.appId, cuInfo.secret, (int)verifyCall.timeout, null);
            channelAuth.login(authCallback);
        } else {
            Logger.error("UICuAuthHelper", "cucc loginAuth no channel: " + (cuInfo != null ? cuInfo.channel : "CU"));
            if (verifyCall != null) {
                verifyCall.sendMessage(6001);
            }
        }

    }

    @Override
    public void reportResult(int code) {
        // Runs under lock with the timeout handler and release. Once the operator has answered, the
        // call is not finished again, but in both cases the call and listener are detached.
        synchronized (lock) {
            // For a code other than 6002 or 6003, msg is left as it was. The response recorded
            // below always carries 6010 whatever code was passed, while sendMessage reports the
            // passed code.
            if (verifyCall != null && !hasResponded) {
                if (code == 6002) {
                    verifyCall.msg = "\u7528\u6237\u53d6\u6d88\u767b\u5f55";//用户取消登录
                } else if (code == 6003) {
                    verifyCall.msg = "UI \u8d44\u6e90\u52a0\u8f7d\u5f02\u5e38";//UI 资源加载异常
                }
                // Reads cuInfo, so reportResult assumes loginAuth picked a channel for this call.
                verifyCall.record.channel = cuInfo.channel;
                verifyCall.data = "CU";

                AuthResponse response = new AuthResponse("CU");
                response.setResult("CU", 6010, "\u7528\u6237\u53d6\u6d88\u767b\u5f55", null);
                response.supplier = cuInfo.channel;
                verifyCall.record.tokenResponses.add(response);
                verifyCall.sendMessage(code);
            }
            // Reached even when verifyCall was already null or the operator had answered, so after
            // a failure isReady() is always false.
            verifyCall = null;
            listener = null;
        }
    }

    @Override
    public void setCallback(TokenCallback callback) {
        // Replaces any earlier callback.
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void getAccessCode(ChannelInfo channelInfo, VerifyCall call) {
        try {
            Logger.info("UICuAuthHelper", "start cu getAccessCode");
            // No channel config: a 2006 response is recorded and the call ends with 2017.
            if (channelInfo == null) {
                AuthResponse response = new AuthResponse("CU");
                response.resultCode = 2006;//fetch config failed
                response.resultMsg = "fetch config failed";
                call.record.tokenResponses.add(response);
                call.sendMessage(2017);
            } else {
                AuthCallback authCallback = new AuthCallback() {

                    @Override
                    public void onResult(String channel, String resultData, int what, String operator, int code, String resultMsg,
                                  String token, String mobile, String traceId, Bundle bundle) {
                        try {
                            Logger.debug("UICuAuthHelper", "cu getToken channel=" + channel
                                    + " ,what=" + what + " ,resultMsg=" + resultMsg
                                    + " ,resultData=" + resultData);
                            AuthResponse response = new AuthResponse("CU");
                            response.supplier = channel;
                            response.setResultWithToken(operator, code, resultMsg, token, traceId);

                            // 2000 is success. On any other code the channel is marked failed, and
                            // if autoChannel is 1 another channel is tried.
                            if (2000 != what) {
                                if (6006 == what) {
                                    clearCache();
                                }
                                call.config.verifyInfo.markFailed(channel);
                                if (1 == call.config.verifyInfo.autoChannel) {
                                    ChannelInfo cuInfo = call.config.verifyInfo.getCuInfo(false);
                                    // The comparison is against the channel this round started
                                    // with, taken from the outer channelInfo parameter.
                                    if (cuInfo != null && !channelInfo.channel.equals(cuInfo.channel)) {
                                        if (call.done) {
                                            Logger.trace("UICuAuthHelper", "alreadyDone sendMsg1\uff0ccu getToken=" + resultData);//已经发送完毕
                                            return;
                                        }
                                        call.record.tokenResponses.add(response);
                                        call.record.channel = channel;
                                        getAccessCode(cuInfo, call);
                                        return;
                                    } else {
                                        Logger.debug("UICuAuthHelper", "cu getToken cuInfo no!");
                                    }
                                } else {
                                    Logger.debug("UICuAuthHelper", "cu getToken autoChannel != 1");
                                }
                            }

                            // Clears the call's own pending 2005 before finishing it; a call
                            // already done only logs.
                            call.removePending(2005);
                            if (call.done) {
                                Logger.trace("UICuAuthHelper", "alreadyDone sendMsg\uff0ccu getToken=" + resultData);//已经发送完毕
                            } else {
                                call.record.channel = channel;
                                call.record.tokenResponses.add(response);
                                if (2000 == what) {
                                    // On success the operator comes from the response's
                                    // authOperator, falling back to "CU" when that is empty.
                                    if (!TextUtils.isEmpty(response.authOperator)) {
                                        call.data = response.authOperator;
                                    } else {
                                        call.data = "CU";
                                    }
                                    call.msg = response.token;
                                } else {
                                    call.msg = response.resultMsg;
                                }
                                call.sendMessage(what);
                            }
                        } catch (Throwable e) {
                            // An exception inside the answer handling ends the call with 2001.
                            Logger.debugWithThrowable("UICuAuthHelper", "cucc getAccessCode5 e: ", e);
                            call.record.channel = channel;
                            call.sendMessage(2001);
                        }
                    }
                };

                TestReporter.report(4001, "getToken\u8c03\u7528", channelInfo.channel);

                CarrierAuthBase management = UiCuAuthHelper.channelInstances.get(channelInfo.channel);
                if (management != null) {
                    // Uses updateAppInfo, unlike the initAppInfo that requestAuth calls, with the
                    // call's timeout cast to int.
                    management.updateAppInfo(channelInfo.appId, channelInfo.secret, (int)call.timeout, null);
                    management.getToken(authCallback);
                } else {
                    Logger.error("UICuAuthHelper", "cucc getAccessCode no channel: " + channelInfo.channel);
                    // A channel key with no registered instance ends the call with 6001, whereas
                    // thrown errors end it with 2001.
                    call.sendMessage(6001);
                }
            }
        } catch (Throwable e) {
            Logger.debugWithThrowable("UICuAuthHelper", "cucc getAccessCode2 e:", e);
            call.sendMessage(2001);

        }
    }

    @Override
    public void loginAuth(VerifyCall call) {
        Logger.info("UICuAuthHelper", "start cu loginAuth");
        // Reset here so that reportResult may again record a result for this new login.
        hasResponded = false;
        verifyCall = call;
        // The SIM identifier is the key for phoneCache, shared with requestAuth's success path and
        // with the pre-login success below.
        String phone = DeviceUtils.getSimIdentifier(context);

        AuthResponse cuResult;
        // A cached pre-login result for this SIM that phoneCache still judges valid skips the
        // network pre-login entirely.
        if (((cuResult = phoneCache.get(phone)) != null)
                && phoneCache.isValid(cuResult)) {
            call.removePending(2005);
            // A call already finished while the cache was read gets the cache cleared and 2005
            // sent.
            if (call.done) {
                phoneCache.clear();
                call.sendMessage(2005);
            } else {
                // The cached supplier names the channel to use. When it is empty, or has no local
                // config with an appId, the cache is cleared and the call ends with 2021.
                String operator = cuResult.supplier;
                if (TextUtils.isEmpty(operator)) {
                    phoneCache.clear();//清理预取cache

                    call.sendMessage(2021);
                } else {
                    TestReporter.report(3002, "\u9884\u53d6\u53f7\u4f7f\u7528\u7684\u662f\u7f13\u5b58", "CU", operator);
                    ChannelInfo cuInfo = call.config.loginInfo.getCuLocalInfo(operator, true);
                    if (cuInfo == null || TextUtils.isEmpty(cuInfo.appId)) {
                        phoneCache.clear();

                        call.sendMessage(2021);
                        return;
                    } else {
                        this.cuInfo = cuInfo;
                        // Opens the page with the cached mobile; no new pre-login runs on this
                        // path.
                        startLoginActivity(cuInfo.appId,  cuInfo.secret, cuResult.mobile);
                    }
                }
            }
        } else {
            // Without a usable cache entry, the first local channel config that has an appId
            // drives a fresh pre-login.
            ChannelInfo cuInfo = call.config.loginInfo.getCuLocalInfo(null, true);
            if (cuInfo != null && !TextUtils.isEmpty(cuInfo.appId)) {
                this.cuInfo = cuInfo;
                preGetPhoneInfo(cuInfo, call, new AuthCallback() {

                    @Override
                    public void onResult(String channel, String resultData, int what, String operator, int code, String resultMsg,
                                  String token, String mobile, String traceId, Bundle bundle) {
                        try {
                            Logger.debug("UICuAuthHelper", "cu loginAuth preGetPhoneInfo=" + resultData);
                            call.record.channel = channel;
                            AuthResponse response = new AuthResponse("CU");
                            response.supplier = channel;
                            response.setResultWithMobile("CU", code, resultMsg, token, mobile, traceId);

                            // 7000 is pre-login success. On failure, when autoChannel is
                            // 1, the next channel is tried by passing this same callback again.
                            if (7000 != what) {
                                if (6006 == what) {
                                    clearCache();
                                }
                                call.config.loginInfo.markFailed(channel);
                                if (1 == call.config.loginInfo.autoChannel) {
                                    ChannelInfo infoNext = call.config.loginInfo.getCuLocalInfo(null, false);
                                    if (infoNext != null && !channel.equals(infoNext.channel)) {
                                        if (call.done) {
                                            Logger.trace("UICuAuthHelper", "alreadyDone sendMsg1\uff0ccu loginAuth preGetPhoneInfo=" + resultData);
                                            return;
                                        } else {
                                            call.record.tokenResponses.add(response);
                                            // cuInfo follows the fallback channel, so requestAuth
                                            // and startLoginActivity later use the channel that
                                            // succeeded.
                                            UiCuAuthHelper.this.cuInfo = infoNext;
                                            preGetPhoneInfo(infoNext, call, this);
                                        }
                                        return;
                                    }
                                }
                            }

                            int codeNew;
                            // Removes the call's own 2005 timeout before any result is sent.
                            call.removePending(2005);

                            if (call.done) {
                                Logger.trace("UICuAuthHelper", "alreadyDone sendMsg\uff0ccu loginAuth preGetPhoneInfo=" + resultData);
                            } else {
                                if (7000 == what) {
                                    // A successful pre-login is cached and its token kept in the
                                    // helper's token before the login page opens; the call is finished
                                    // later by the page's own flow.
                                    phoneCache.put(phone, response);
                                    UiCuAuthHelper.this.token = response.token;
                                    call.data = "CU";
                                    startLoginActivity(UiCuAuthHelper.this.cuInfo.appId, UiCuAuthHelper.this.cuInfo.secret, response.mobile);
                                } else {
                                    call.msg = response.resultMsg;
                                    call.record.tokenResponses.add(response);
                                    // 7001 is reported as 6001; any other failure code is passed
                                    // through as is. For example, 6006 clears the cache above and
                                    // is then sent as 6006.
                                    codeNew = 7001 == what ? 6001 : what;
                                    call.sendMessage(codeNew);
                                }
                            }

                        } catch (Throwable e) {
                            Logger.debugWithThrowable("UICuAuthHelper", "cucc getAccesscode3 e: ", e);
                            call.sendMessage(6001);
                        }

                    }});
            } else {
                // No channel config with an appId: the call ends with 2017 after a 2006 response
                // is recorded.
                AuthResponse response = new AuthResponse("CU");
                response.resultCode = 2006;
                response.resultMsg = "fetch config failed";
                call.record.tokenResponses.add(response);
                call.sendMessage(2017);
            }


        }
    }


    @Override
    public void setLogo(String logo) {
        // Only affects pages opened after this call, since startLoginActivity reads it when
        // building the intent.
        this.logo = logo;
    }

    @Override
    public void getPhoneNumber(boolean execute, RequestCallback<String> callback) {
        // The referent is read twice; it is cleared after one use, so each stored callback serves
        // at most one dismiss.
        if ((callbackRef != null) && (callbackRef.get() != null)) {
            callbackRef.get().dismiss(execute, callback);
            onAuthPageClosed();
        }
    }

    @Override
    public void onAuthPageClosed() {
        if (callbackRef != null) {
            // Clearing the weak reference and nulling the field makes getPhoneNumber a no-op until
            // setCallback is called again.
            callbackRef.clear();
            callbackRef = null;
        }

    }

    @Override
    public boolean isSupportedInstance(Context context) {
        // Defaults to true: before initialization nothing is checked. It is false only when the
        // login activity does not resolve in the manifest or the check throws.
        boolean hasActivity = true;
        try {
            if (isInitialized()) {
                if (!AndroidUtils.hasActivityResolves(context, CtLoginActivity.class)) {
                    hasActivity = false;
                    Logger.error("UICuAuthHelper", "AndroidManifest.xml missing required activity: " + CtLoginActivity.class.getCanonicalName());
                }
            }
        } catch (Throwable e) {
            Logger.warnWithThrowable("UICuAuthHelper", "hasActivityResolves", e);
            hasActivity = false;
        }
        return hasActivity;
    }

    @Override
    public void onAuthPageShown() {
        if (verifyCall != null) {
            // Ignored when no call is active, for example after release.
            verifyCall.setAuthStart(1);
        }
    }

    @Override
    public void release() {
        // Under the same lock as the timeout and reportResult. A queued 2005 is not removed here;
        // when it fires, verifyCall is null, so the handler does nothing.
        synchronized (lock) {
            if (verifyCall != null) {
                verifyCall = null;
            }
            listener = null;
        }
    }

    @Override
    public void onLoginClicked() {
    }

    @Override
    public boolean isReady() {
        // True from loginAuth until reportResult or release clears verifyCall.
        return verifyCall != null;
    }
}
