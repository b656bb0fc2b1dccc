/*
 * Runs a CT one-tap login. loginAuth either reuses a pre-login result cached for the current SIM
 * or calls preGetPhoneInfo, falling back to another channel on failure, and on success opens
 * CtLoginActivity with the number, access code and app credentials. The page later reports back
 * through requestAuth (answered from the cache), reportResult (cancel or error codes), or
 * getPhoneNumber, which hands off to the weakly held TokenCallback. getAccessCode is a separate
 * token path that initializes sdkInstance and forwards the carrier result. loginAuth sets
 * verifyCall, context and prefetchInfo, which the later calls read, so it must run first; release
 * and reportResult null the call under lock.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.TokenCallback;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.login2.CtAuthHelperBase;
import cn.jiguang.verifysdk.carrier.base.AuthCallback;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.config.Configs.ChannelInfo;
import cn.jiguang.verifysdk.net.DeviceUtils;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.AndroidUtils;
import cn.jiguang.verifysdk.test.TestReporter;

import java.lang.ref.WeakReference;

public class CtAuthHelper extends CtAuthHelperBase {

    /**
     * Guards verifyCall and listener in release and reportResult only; the other methods read and
     * write verifyCall without it.
     */
    private final Object lock = new Object();
    /**
     * The call in progress: set by loginAuth, nulled by release and reportResult, and isReady
     * reports whether it is still set.
     */
    private VerifyCall verifyCall;
    private VerifyListener listener;
    /**
     * Held weakly so this helper does not keep the callback alive; once it is collected,
     * getPhoneNumber does nothing.
     */
    private WeakReference<TokenCallback> callbackRef;
    /**
     * Reset by each loginAuth; reportResult sends nothing while it is true.
     */
    private boolean alreadyDone = false;
    /**
     * Channel config of the current attempt, replaced on fallback so startLoginActivity and
     * reportResult use the channel that answered last.
     */
    private ChannelInfo prefetchInfo;
    /**
     * Set through setLogo and passed to the login page only when not null.
     */
    private String logo;
    /**
     * With a valid cache entry for this SIM, no request is made. The page opens directly unless
     * the call is already done (2005) or the cached supplier has no usable config (2021), and both
     * of those cases clear the cache. On a cache miss, the default CT channel config is fetched
     * and preGetPhoneInfo runs. A missing config records a 2006 response and ends the call with
     * 2017.
     */
    @Override
    public void loginAuth(final Context context, final VerifyCall verifyCall) {
        this.context = context;
        Logger.debug("UICtAuthHelper", "CT start loginAuth");
        alreadyDone = false;
        this.verifyCall = verifyCall;

        // The cache is keyed per SIM, so after a SIM change the lookup misses and a fresh
        // pre-login runs.
        final String simIdentifier = DeviceUtils.getSimIdentifier(context);
        AuthResponse preLoginResponse = phoneCache.get(simIdentifier);
        if (preLoginResponse != null && phoneCache.isValid(preLoginResponse)) {
            verifyCall.removePending(2005);
            if (verifyCall.done) {
                phoneCache.clear();
                verifyCall.sendMessage(2005);
            } else {
                String channel = preLoginResponse.supplier;
                if (TextUtils.isEmpty(channel)) {
                    phoneCache.clear();
                    verifyCall.sendMessage(2021);
                } else {
                    ChannelInfo channelInfo = verifyCall.config.loginInfo.getCtLocalInfo(channel, true);
                    if (channelInfo == null || TextUtils.isEmpty(channelInfo.appId)) {
                        phoneCache.clear();
                        verifyCall.sendMessage(2021);
                    } else {
                        // reportResult and startLoginActivity read prefetchInfo, so it must be set
                        // before the page starts.
                        prefetchInfo = channelInfo;
                        TestReporter.report(3002, "预取号使用的是缓存", "CT", channel);
                        startLoginActivity(context, prefetchInfo.appId, prefetchInfo.secret, preLoginResponse);
                    }
                }
            }
        } else {
            // A null supplier asks for CT local config without naming a channel, unlike the cached
            // path, which looks up the cached supplier.
            ChannelInfo channelInfo = verifyCall.config.loginInfo.getCtLocalInfo(null, true);
            if (channelInfo == null || TextUtils.isEmpty(channelInfo.appId)) {
                final AuthResponse response = new AuthResponse("CT");
                response.resultCode = 2006;
                response.resultMsg = "fetch config failed";
                verifyCall.record.tokenResponses.add(response);
                verifyCall.sendMessage(2017);
                return;
            }
            prefetchInfo = channelInfo;
            // The same callback is passed as this on fallback, so it can run once for each channel
            // tried within a single loginAuth.
            preGetPhoneInfo(context, channelInfo, verifyCall, new AuthCallback() {
                @Override
                public void onResult(String channel, String resultData, int what, String operator, int code, String resultMsg,
                                     String sessionId, String token, String accessCode,
                                     Bundle bundle) {

                    try {
                        verifyCall.removePending(2005);
                        Logger.notice("UICtAuthHelper", "ct loginAuth prelogin get result:" + resultData);
                        Logger.notice("UICtAuthHelper", "ct loginAuth prelogin get channel:" + channel);

                        // A result arriving after the call has finished is only logged; it neither
                        // caches nor sends anything.
                        if (verifyCall.done) {
                            Logger.fatal("UICtAuthHelper", "alreadyDone sendMsg，ct loginAuth prelogin get result:" + resultData + ",resultMsg:" + resultMsg);
                        } else {
                            verifyCall.record.channel = channel;
                            final AuthResponse response = new AuthResponse("CT");
                            response.supplier = channel;
                            // The gwAuth value is read from the bundle only when one is supplied;
                            // otherwise null is passed.
                            response.checkResult("CT", code, resultMsg, sessionId, token, operator, bundle != null ? bundle.getString("ct2_gwAuth") : null);

                            // Every what other than 7000 is a failure. For 6006, the cache is also
                            // cleared before any fallback is tried.
                            if (7000 != what) {
                                if (6006 == what) {
                                    CtAuthHelper.this.clearCache();
                                }
                                Logger.notice("UICtAuthHelper", "ct loginAuth fail:");
                                verifyCall.config.loginInfo.markFailed(channel);
                                int expireTime = verifyCall.config.loginInfo.autoChannel;
                                // Fallback happens only when autoChannel is exactly 1. It
                                // happens only if the next channel differs from the failed one, so
                                // the same channel is never retried right away.
                                if (1 == expireTime) {
                                    ChannelInfo autoChange = verifyCall.config.loginInfo.getCtLocalInfo(null, false);
                                    Logger.notice("UICtAuthHelper", "ct loginAuth autoChange :" + autoChange);
                                    if (autoChange != null && !channel.equals(autoChange.channel)) {
                                        if (verifyCall.done) {
                                            Logger.fatal("UICtAuthHelper", "alreadyDone sendMsg1，ct preGetPhoneInfo channel=" + channel + " ,what=" + what + " ,resultMsg=" + resultMsg + " ,resultData=" + resultData);
                                            return;
                                        }

                                        CtAuthHelper.this.prefetchInfo = autoChange;
                                        // The failed attempt is recorded before the retry, so
                                        // tokenResponses holds one entry per failed channel, plus
                                        // the final failure if there is one.
                                        verifyCall.record.tokenResponses.add(response);
                                        CtAuthHelper.this.preGetPhoneInfo(context, autoChange, verifyCall, this);
                                        return;
                                    }
                                }
                            }

                            // On success the response is cached for this SIM, so requestAuth can
                            // answer from it and a later loginAuth can skip the pre-login. It is
                            // not added to tokenResponses here.
                            if (7000 == what) {
                                CtAuthHelper.this.phoneCache.put(simIdentifier, response);
                                verifyCall.data = response.operator;
                                startLoginActivity(context, prefetchInfo.appId, prefetchInfo.secret, response);
                            } else {
                                verifyCall.record.tokenResponses.add(response);
                                verifyCall.msg = resultMsg;
                                // Only 7001 is remapped. For example, what 7001 sends 6001, while
                                // what 6006 without fallback clears the cache and sends 6006
                                // unchanged.
                                if (7001 == what) {
                                    what = 6001;
                                }
                                verifyCall.sendMessage(what);
                            }

                        }
                    } catch (Throwable e) {
                        // Any exception in the callback ends the call with 6001, so the caller is
                        // not left waiting.
                        Logger.warn("UICtAuthHelper", "ct loginAuth prelogin e: " + e);
                        verifyCall.sendMessage(6001);
                    }
                }
            });
        }
    }

    /**
     * Failures here are logged and end the call with 6001, so the caller is not left waiting.
     */
    private void startLoginActivity(Context context, String appId, String appSecret, AuthResponse preLoginResponse) {
        try {
            // appId, mobile and supplier are stored on the call as well as being passed in the
            // intent.
            verifyCall.extra = appId;
            verifyCall.key = preLoginResponse.mobile;
            verifyCall.record.channel = preLoginResponse.supplier;

            Intent ctLoginIntent = new Intent();
            ctLoginIntent.setClass(context, CtLoginActivity.class);
            // Starting an Activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, and
            // context here may be any Context.
            ctLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctLoginIntent.putExtra("mobile", preLoginResponse.mobile);//phone
            ctLoginIntent.putExtra("operator", preLoginResponse.operator);//operator
            ctLoginIntent.putExtra("appId", appId);//appId
            ctLoginIntent.putExtra("accessCode", preLoginResponse.token);//authCode
            ctLoginIntent.putExtra("appSecret", appSecret);//appSecret
            // The call's active flag is sent to the page as autoFinish.
            ctLoginIntent.putExtra("autoFinish", verifyCall.active);//autoFinish
            if (logo != null) {
                ctLoginIntent.putExtra("logo", logo);
            }
            context.startActivity(ctLoginIntent);
        } catch (Throwable e) {
            Logger.error("UICtAuthHelper", "CT startLoginActivity failed:" + e);
            if (verifyCall != null) {
                verifyCall.sendMessage(6001);
            }
        }

    }

    // Keeps operator tokens out of the logs.
    private static String maskToken(String token) {
        // Null or empty is returned unchanged, so logs still show whether a token existed. For
        // example, "abc" becomes "***" and "" stays "".
        return TextUtils.isEmpty(token) ? token : "***";
    }

    /**
     * Empty credentials record a CT2 response with 2006 and end with 2017. Otherwise sdkInstance
     * is initialized with the call's timeout cast to int, and getToken is requested. Each result
     * that arrives before the call is done adds one response and forwards what unchanged. On 2000,
     * msg gets the token and data the operator; other codes set data and msg from the result,
     * except 6006. An exception inside the callback sends 2001, and one during setup records a CT2
     * response carrying the exception text and also sends 2001.
     */
    @Override
    public void getAccessCode(Context context, String appId, String appSecret, final VerifyCall verifyCall) {
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                final AuthResponse response = new AuthResponse("CT");
                response.supplier = "CT2";
                response.resultCode = 2006;
                response.resultMsg = "fetch config failed";
                verifyCall.record.channel = "CT2";
                verifyCall.record.tokenResponses.add(response);
                verifyCall.sendMessage(2017);
                return;
            }
            Logger.debug("UICtAuthHelper", "start ct getToken");
            TestReporter.report(4001, "getToken调用", "CT", "CT2");
            sdkInstance.initAppInfo(appId, appSecret, (int) verifyCall.timeout, null);
            sdkInstance.getToken(new AuthCallback() {
                @Override
                public void onResult(String channel, String resultData, int what, String operator, int id, String resultMsg,
                                     String sessionId, String token, String accessCode,
                                     Bundle bundle) {
                    try {
                        verifyCall.removePending(2005);
                        Logger.debug("UICtAuthHelper", "ct getToken what=" + what + " token=" + maskToken(token) + " message=" + resultMsg + " op=" + operator);

                        if (verifyCall.done) {
                            Logger.warn("UICtAuthHelper", "alreadyDone sendMsg，ct getToken what=" + what + " token=" + maskToken(token) + " message=" + resultMsg + " op=" + operator);
                        } else {
                            verifyCall.record.channel = channel;
                            final AuthResponse response = new AuthResponse("CT");
                            response.supplier = channel;
                            response.checkCtResult(id, token, resultMsg, operator);
                            verifyCall.record.tokenResponses.add(response);
                            if (2000 == what) {
                                verifyCall.msg = response.token;
                                verifyCall.data = response.operator;
                            } else if (6006 == what) {
                                CtAuthHelper.this.clearCache();
                            } else {
                                verifyCall.data = response.operator;
                                verifyCall.msg = resultMsg;
                            }
                            verifyCall.sendMessage(what);
                        }
                    } catch (Throwable e) {
                        Logger.warn("UICtAuthHelper", "ct getToken e:" + e + " what=" + what + " msg=" + maskToken(token));
                        verifyCall.sendMessage(2001);
                    }
                }
            });

        } catch (Throwable e) {
            Logger.warn("UICtAuthHelper", "ct getToken e:" + e);
            final AuthResponse response = new AuthResponse("CT");
            response.supplier = "CT2";
            response.resultMsg = e.toString();
            verifyCall.record.channel = "CT2";
            verifyCall.record.tokenResponses.add(response);
            verifyCall.sendMessage(2001);
        }

    }

    /**
     * This replaces any earlier callback. Only a weak reference is kept, so the caller must hold
     * the callback for as long as getPhoneNumber may be used.
     */
    @Override
    public void setCallback(TokenCallback next) {
        this.callbackRef = new WeakReference<>(next);
    }

    /**
     * Answers from this SIM's cached pre-login instead of a new request: a cached token sends 6000
     * with msg, token (gwAuth), data and channel filled, and otherwise 6006 is sent. This relies
     * on context set by loginAuth. An exception sends 6001 when a call exists.
     */
    @Override
    public void requestAuth(VerifyListener listener) {
        try {
            String simIdentifier = DeviceUtils.getSimIdentifier(context);
            if (verifyCall != null) {
                verifyCall.reset();
                AuthResponse response = phoneCache.get(simIdentifier);
                verifyCall.record.reset();
                if (response != null && !TextUtils.isEmpty(response.token)) {
                    verifyCall.record.tokenResponses.add(response);
                    verifyCall.msg = response.token;
                    verifyCall.token = response.gwAuth;
                    verifyCall.data = response.operator;
                    verifyCall.record.channel = response.supplier;
                    verifyCall.sendMessage(6000);
                } else {
                    Logger.warn("UICtAuthHelper", "ct login e . prelogin result invalid . " + response);
                    verifyCall.sendMessage(6006);
                }
            } else {
                Logger.error("UICtAuthHelper", "ct login . verifyCall is null . give up to login");
            }
            this.listener = listener;
            if (this.listener != null) {
                this.listener.onResult(0, "", "");
            }

            // The cache is cleared after a 6000 or 6006 and even when verifyCall is null, so each
            // cached result serves at most one requestAuth.
            clearCache();
        } catch (Throwable e) {
            Logger.warn("UICtAuthHelper", "ct login e: " + e);
            if (verifyCall != null) {
                verifyCall.sendMessage(6001);
            }
        }
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Hands the request to the TokenCallback and then drops the reference, so a second call does
     * nothing. If no callback is set or it has been collected, callback is never invoked.
     */
    @Override
    public void getPhoneNumber(boolean gwAuth, RequestCallback<String> callback) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().dismiss(gwAuth, callback);
            onAuthPageClosed();
        }
    }

    @Override
    public void onAuthPageClosed() {
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
    }

    /**
     * Marks the auth page start only while a call is still active; after release or reportResult
     * it does nothing.
     */
    @Override
    public void onAuthPageShown() {
        if (verifyCall != null) {
            verifyCall.setAuthStart(1);
        }
    }

    @Override
    public void release() {
        // This shares the lock with reportResult, so a cancel cannot send on a call while it is
        // being released.
        synchronized (lock) {
            if (verifyCall != null) {
                verifyCall = null;
            }
            listener = null;
        }
    }

    @Override
    public boolean isReady() {
        // release and reportResult null verifyCall, which ends the pending state.
        return verifyCall != null;
    }

    /**
     * Under lock, a live call that is not marked done gets msg set for 6002 or 6003 (other codes
     * keep msg) and one response recorded with result 6010 and the channel from prefetchInfo, then
     * resultCode is sent. verifyCall and listener are nulled either way. For example,
     * reportResult(6002) sends 6002 once, and a second call finds verifyCall null and sends
     * nothing.
     */
    @Override
    public void reportResult(int resultCode) {
        synchronized (lock) {
            if (verifyCall != null &&
                    !alreadyDone) {
                if (resultCode == 6002) {
                    verifyCall.msg = "用户取消登录";
                } else if (resultCode == 6003) {
                    verifyCall.msg = "UI 资源加载异常";
                }
                // prefetchInfo comes from the last loginAuth or fallback, so this needs loginAuth
                // to have chosen a channel first.
                verifyCall.record.channel = prefetchInfo.channel;
                verifyCall.data = "CT";
                final AuthResponse response = new AuthResponse("CT");
                response.setResult("CT", 6010, "用户取消登录", null);
                response.supplier = prefetchInfo.channel;
                verifyCall.record.tokenResponses.add(response);
                verifyCall.sendMessage(resultCode);
            }
            verifyCall = null;
            listener = null;
        }
    }

    @Override
    public void onLoginClicked() {}

    /**
     * Returns false only when the helper is initialized and CtLoginActivity does not resolve from
     * the manifest, or when that check throws; an uninitialized helper counts as supported.
     */
    @Override
    public boolean isSupportedInstance(Context context) {
        boolean hasActivity = true;
        try {
            if (isInitialized() && !AndroidUtils.hasActivityResolves(context, CtLoginActivity.class)) {
                Logger.error("UICtAuthHelper", "AndroidManifest.xml missing required activity: " + CtLoginActivity.class.getCanonicalName());
                hasActivity = false;
            }
        } catch (Throwable t) {
            Logger.errorWithThrowable("UICtAuthHelper", "hasActivityResolves", t);
            hasActivity = false;
        }
        return hasActivity;
    }
}
