/*
 * Drives login and token requests for the CM carrier channels, reporting each outcome as a code
 * sent on the current VerifyCall. loginAuth first looks for a pre-login result cached under the
 * SIM identifier; on a miss it runs preGetPhoneInfo, falling back to further configured channels
 * on failure. After that it either logs in straight through the carrier (startCmLogin) or opens
 * CtLoginActivity. requestAuth and onLoginClicked arm a main-looper timeout that carrier answers
 * cancel. verifyCall, loginDone, channelConfig and verifyListener are shared across these paths,
 * so loginAuth must set the call and channel before requestAuth runs. reportResult, getPhoneNumber
 * and release clear the call, after which isEnabled returns false.
 */
package cn.jiguang.verifysdk.login;

import android.app.Activity;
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
import cn.jiguang.verifysdk.login2.AuthPageController;
import cn.jiguang.verifysdk.login2.CmAuthHelperBase;
import cn.jiguang.verifysdk.carrier.base.AuthCallback;
import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.config.Configs;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.net.DeviceUtils;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

public class CmAuthHelper extends CmAuthHelperBase {

    /**
     * Set to false by loginAuth and to true once a carrier login answer is handled. While false,
     * reportResult and getPhoneNumber record a cancellation response.
     */
    private boolean loginDone = false;
    /**
     * Set by setLogo; put on the login intent only when non-null.
     */
    private String logoUrl;
    /**
     * The call in progress. A non-null value is what isEnabled reports.
     */
    private VerifyCall verifyCall;
    /**
     * Set by requestAuth and told onResult(0, "", "") when a result or the timeout arrives.
     */
    private VerifyListener verifyListener;
    /**
     * The channel chosen by loginAuth. It changes when pre-login falls back to another channel,
     * and requestAuth and startCmLogin read it.
     */
    private Configs.ChannelInfo channelConfig;

    // Finishes the pending call with code 2005 when the carrier does not answer in time
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2005 is posted by requestAuth and onLoginClicked with a delay of
            // verifyCall.timeout. Carrier callbacks remove it, so it is handled only if no answer
            // came first.
            if (msg.what == 2005) {
                if (verifyCall != null) {
                    if (verifyListener != null) {
                        verifyListener.onResult(0, "", "");
                        // Nulled after notifying so a carrier answer that arrives later does not
                        // notify the listener a second time.
                        verifyListener = null;
                    }

                    AuthPageController.refreshContentView();

                    verifyCall.sendMessage(2005);

                    // The login page is finished only for an active call, the same check
                    // startCmLogin's callback makes.
                    if (verifyCall.active) {
                        AuthPageController.finishLoginActivity(null, null);
                    }
                }
            }
        }

    };

    @Override
    public void requestAuth(VerifyListener listener) {
        // Timer, timeout message and report begin are started together; onLoginClicked repeats the
        // same three steps.
        verifyCall.reset();

        // With a timeout of 5000, for example, 2005 fires 5000 ms after this unless the callback
        // removes it. This method dereferences verifyCall and channelConfig, so loginAuth must
        // have run.
        timeoutHandler.sendEmptyMessageDelayed(2005, verifyCall.timeout);
        verifyListener = listener;
        verifyCall.record.startTiming();

        AuthCallback callback = new AuthCallback() {
            @Override
            public void onResult(String resultCode, String result, int what, String authPageEvent, int code, String msg, String token, String deToken,String deResult, Bundle resultBundle) {
                try {
                    Logger.debug("UICmAuthHelper", "cm login channel=" + resultCode + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + result);
                    // The timeout is cancelled on any answer, including one that is then ignored
                    // because the call already ended.
                    timeoutHandler.removeMessages(2005);
                    if (verifyCall == null) {
                        Logger.info("UICmAuthHelper", "[loginAuth] mVerifyCall == null. when got cm resp. channel=" + resultCode + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + result);
                        return;
                    }
                    // done means the call already finished, for example through the timeout
                    // message, so this answer is dropped.
                    if (verifyCall.done) {
                        Logger.info("UICmAuthHelper", "[loginAuth] is done. when got cm resp. channel=" + resultCode + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + result);
                        return;
                    }

                    verifyCall.record.channel = resultCode;
                    loginDone = true;
                    AuthResponse response = new AuthResponse("CM");
                    response.supplier = resultCode;
                    response.setResultWithToken("CM", code, msg, token,deResult);
                    String resultMsg;
                    // On 6000 the token becomes the message and data is forced to "CM", replacing
                    // the authPageEvent the carrier passed.
                    if (6000 == what) {
                        resultMsg = response.token;
                        authPageEvent = "CM";
                        if (CarrierAuthBase.MOBILE_CODE_3.equals(channelConfig.channel)) {
							String simSubscriberId = DeviceUtils.getSimIdentifier(CmAuthHelperBase.appContext);
							// For the MOBILE_CODE_3 channel, null is stored under this SIM's key,
							// so a later loginAuth that reads null takes the pre-login path.
							cache.put(simSubscriberId, null); 
                        }
                    } else {
                        resultMsg = response.resultMsg;
                        if (6006 == what) {
                            // 6006 clears the whole cache, not just this SIM's entry.
                            clearCache();
                        }
                    }

                    if (verifyCall != null) {
                        verifyCall.msg = resultMsg;
                        // record.channel, set to resultCode above, is overwritten with the
                        // configured channel name before the message goes out.
                        verifyCall.record.channel = channelConfig.channel;
                        verifyCall.data = authPageEvent;
                        verifyCall.record.tokenResponses.add(response);
                        verifyCall.sendMessage(what);
                    }

                    if (verifyListener != null) {
                        verifyListener.onResult(0, "", "");
                    }

                } catch (Throwable e) {
                    Logger.error("UICmAuthHelper", "cmcc loginAuth e: " + e);
                    if (verifyCall != null) {
                        verifyCall.sendMessage(6001);
                    }
                }
            }
        };

        // A channel name with no entry in channelMap ends the call with 6001 instead of calling a
        // carrier.
        CarrierAuthBase carrierAuthBase = channelMap.get(channelConfig.channel);

        if (carrierAuthBase != null && channelConfig != null) {
            // The long timeout is narrowed to int for the carrier.
            carrierAuthBase.initAppInfo(channelConfig.appId, channelConfig.secret, (int) verifyCall.timeout, null);
            carrierAuthBase.login(callback);
        } else {
            Logger.error("UICmAuthHelper", "cmcc loginAuth no channel: " + (channelConfig !=null ? channelConfig.channel : "CM"));
            if (verifyCall != null) {
                verifyCall.sendMessage(6001);
            }
        }
    }

    @Override
    public void setLogo(String logoImgPath) {
        logoUrl = logoImgPath;
    }

    @Override
    public void getAccessCode(String appId, String appSecret, final VerifyCall verifyCall) {
        TestReporter.report(4001, "getToken调用", "CM", "CM");
        // Token requests use the base channel object, not the channelMap lookup that login uses.
        channel.initAppInfo(appId, appSecret, (int) verifyCall.timeout, null);
        channel.getToken(new AuthCallback() {
            @Override
            public void onResult(String resultCode, String result, int what, String authPageEvent, int code, String msg, String token, String deToken,String deResult, Bundle resultBundle) {
                try {
                    // Removes the 2005 pending on the call itself, not the message held by
                    // timeoutHandler.
                    verifyCall.removePending(2005);
                    Logger.debug("UICmAuthHelper", "cm getToken= channel:" + resultCode + ",what:" + what + ",resultMsg:" + msg);
                    if (verifyCall.done) {
                        Logger.verbose("UICmAuthHelper", "alreadyDone sendMsg，cm getToken= channel:" + resultCode + ",what:" + what + ",resultMsg:" + msg);
                        return;
                    }
                    AuthResponse response = new AuthResponse("CM");
                    response.supplier = resultCode;
                    verifyCall.record.channel = resultCode;
                    response.supplier = resultCode;
                    response.setCmAuthResultWithTrace(code, token, authPageEvent, msg, deResult, resultBundle != null ? resultBundle.getString("cm_authtype", "") : "");
                    verifyCall.data = response.operator;
                    // Only 2000 puts the token into msg; for other codes msg keeps its previous
                    // value, while data is always the operator.
                    if (2000 == what) {
                        verifyCall.msg = response.token;
                    }

                    verifyCall.sendMessage(what);
                } catch (Throwable e) {
                    Logger.error("UICmAuthHelper", "cmcc getToken e:" + e);
                    // Any exception while handling the answer ends the call with 2001.
                    verifyCall.sendMessage(2001);
                }
            }
        });
    }

    @Override
    public void reportResult(int what) {
 
        // A cancellation is recorded only if no login answer was handled. The stored response
        // always carries 6010, while 6002 and 6003 get their own message; other codes keep the
        // existing msg.
        if (verifyCall != null && !loginDone) {
            if (what == 6002) {
                verifyCall.msg = "用户取消登录";
            } else if (what == 6003) {
                verifyCall.msg = "UI 资源加载异常";
            }
            verifyCall.record.channel = "CM";
            verifyCall.data = "CM";
            AuthResponse response = new AuthResponse("CM");
            response.setResult("CM", 6010, "用户取消登录", null);
            response.supplier = "CM";
            verifyCall.record.tokenResponses.add(response);
            verifyCall.sendMessage(what);
        }
        // Cleared whether or not anything was reported, so isEnabled is false afterwards.
        verifyCall = null;
        verifyListener = null;
    }

    @Override
    public void setCallback(TokenCallback callback) {
    }

    @Override
    public void getPhoneNumber(boolean realClose, RequestCallback<String> closeAuthPageResultListener) {
        // Only a LoginAuth call with no login answer yet reports 6002 before the page is closed.
        if (verifyCall != null && verifyCall.callType == VerifyCall.CallType.LoginAuth && !loginDone) {
            verifyCall.msg = "用户取消登录";
            AuthResponse response = new AuthResponse("CM");
            response.setResult("CM", 6010, "用户取消登录", null);
            response.supplier = "CM";
            verifyCall.record.tokenResponses.add(response);
            verifyCall.sendMessage(6002);
        }
        try {
            AuthPageController.finishLoginActivity(Boolean.valueOf(realClose), closeAuthPageResultListener);
            channel.dispatch(CarrierAuthBase.ACTION_QUIT_AUTH, null);
            // Cleared only when dismiss and quit both succeed; if either throws, the call stays
            // set and isEnabled still returns true.
            verifyCall = null;
        } catch (Throwable e) {
            Logger.error("UICmAuthHelper", "cmcc closeLoginAuthView e:" + e);
        }
    }

    @Override
    public boolean hasAuthActivity(Activity oldActivity) {
        // The dispatch result is cast and unboxed to Boolean.
        return (Boolean) channel.dispatch(CarrierAuthBase.ACTION_IS_AUTH_ACTIVITY, oldActivity);
    }

    @Override
    public void onAuthPageClosed() {
    }

    @Override
    public void setCustomMobile(String num) {
        if (verifyCall != null) {
            verifyCall.key = num;
        }
    }

    @Override
    public void loginAuth(String fakeAppId, final String fakeAppKey, final VerifyCall verifyCall) {
        Logger.info("UICmAuthHelper", "start cm loginAuth");

        // Reset for each login so a previous finished login does not suppress cancellation
        // reports.
        loginDone = false;

        this.verifyCall = verifyCall;

        // The cache is keyed by SIM identifier, so switching SIMs misses the entry and forces a
        // pre-login.
        final String currentMobileNumber = DeviceUtils.getSimIdentifier(appContext);
        AuthResponse config = cache.get(currentMobileNumber);

        // A valid cached pre-login result skips the pre-login request
        if (config != null && cache.isValid(config)) {

            verifyCall.removePending(2005);
            // If the call already ended, the cache is cleared and 2005 is sent again.
            if (verifyCall.done) {
                cache.clear();
                verifyCall.sendMessage(2005);
                return;
            }
            String currentChannel = config.supplier;

            // A cached entry with no supplier clears the cache and ends the call with 2021.
            if (TextUtils.isEmpty(currentChannel)) {
                cache.clear();
                verifyCall.sendMessage(2021);
                return;
            }

            TestReporter.report(3002, "预取号使用的是缓存", "CM", currentChannel);
            // Maps the cached supplier back to channel settings; a missing entry or empty appId
            // also clears the cache and sends 2021.
            Configs.ChannelInfo cachedChannel = verifyCall.config.loginInfo.getCmLocalInfo(currentChannel, true);
            if (cachedChannel == null || TextUtils.isEmpty(cachedChannel.appId)) {
                cache.clear();
                verifyCall.sendMessage(2021);
                return;
            }

            channelConfig = cachedChannel;
            verifyCall.extra = channelConfig.appId;
            verifyCall.key = config.mobile;
            verifyCall.record.channel = channelConfig.channel;

            // MOBILE_CODE_ALT and MOBILE_CODE_2 log in straight through the carrier. Other
            // channels open the login page with the cached mobile.
            if (CarrierAuthBase.MOBILE_CODE_ALT.equals(channelConfig.channel) || CarrierAuthBase.MOBILE_CODE_2.equals(channelConfig.channel)) {
                startCmLogin(verifyCall);
            } else {
                startLoginActivity(channelConfig.appId, channelConfig.secret, config.mobile);
            }
        } else {
            // With no cached channel, getCmLocalInfo(null, true) picks the configured starting
            // channel. If it is missing or has no appId, the report gets 2006 and the call ends
            // with 2017.
            String currentChannel = null;
            Configs.ChannelInfo channelInfo = verifyCall.config.loginInfo.getCmLocalInfo(currentChannel, true);
            if (channelInfo == null || TextUtils.isEmpty(channelInfo.appId)) {
                AuthResponse response = new AuthResponse("CM");
                response.resultCode = 2006;
                response.resultMsg = "fetch config failed";
                verifyCall.record.tokenResponses.add(response);
                verifyCall.sendMessage(2017);
                return;
            }
            channelConfig = channelInfo;
            preGetPhoneInfo(channelInfo, verifyCall, new AuthCallback() {
                @Override
                public void onResult(String resultCode, String result, int what, String authPageEvent, int code, String msg, String token, String deToken,String deResult, Bundle resultBundle) {
                    try {
                        Logger.debug("UICmAuthHelper", "cm loginAuth preGetPhoneInfo=" + result);

                        verifyCall.record.channel = resultCode;
                        AuthResponse response = new AuthResponse("CM");
                        response.supplier = resultCode;
                        response.setResultWithMobile("CM", code, msg, token, deToken, deResult);
                        // 7000 is a successful pre-login. Any other code marks the channel failed
                        // and may try the next one.
                        if (7000 != what) {
                            if (6006 == what) {
                                clearCache();
                            }

                            verifyCall.config.loginInfo.markFailed(resultCode);
                            // Retry the pre-login with the next configured channel
                            if (1 == verifyCall.config.loginInfo.autoChannel) {
                                // Retries only when getCmLocalInfo(null, false) returns a channel
                                // different from the failed one. The failed response is kept, and
                                // this callback is reused for the retry. Example: A fails and B is
                                // returned, so B is tried; if B then fails and B comes back again,
                                // the call ends with B's code.
                                Configs.ChannelInfo nextChannel = verifyCall.config.loginInfo.getCmLocalInfo(null, false);
                                if (nextChannel != null && !resultCode.equals(nextChannel.channel)) {
                                    if (verifyCall.done) {
                                        Logger.verbose("UICmAuthHelper", "alreadyDone sendMsg1，cu loginAuth preGetPhoneInfo=" + result);
                                        return;
                                    }
                                    verifyCall.record.tokenResponses.add(response);
                                    channelConfig = nextChannel;
                                    preGetPhoneInfo(nextChannel, verifyCall, this);
                                    return;
                                }
                            }
                        }

                        // The call's pending 2005 is removed only once no retry is going to
                        // happen.
                        verifyCall.removePending(2005);
                        if (verifyCall.done) {
                            Logger.verbose("UICmAuthHelper", "alreadyDone sendMsg，cm loginAuth preGetPhoneInfo=" + result);
                            return;
                        }

                        if (7000 == what) {
                            // Success is cached under the SIM identifier read when loginAuth
                            // started.
                            cache.put(currentMobileNumber, response);
                            token = response.token;
                            verifyCall.data = "CM";
                            verifyCall.extra = channelConfig.appId;
                            verifyCall.key = response.mobile;
                            verifyCall.record.channel = channelConfig.channel;
                            if (CarrierAuthBase.MOBILE_CODE_ALT.equals(channelConfig.channel) || CarrierAuthBase.MOBILE_CODE_2.equals(channelConfig.channel)) {
                                startCmLogin(verifyCall);
                            } else {
                                startLoginActivity(channelConfig.appId, channelConfig.secret, response.mobile);
                            }

                        } else {
                            verifyCall.msg = response.resultMsg;
                            verifyCall.record.tokenResponses.add(response);
                            if (7001 == what) {
                                // 7001 is reported as 6001; other failure codes are sent
                                // unchanged.
                                what = 6001;
                            }

                            verifyCall.sendMessage(what);
                        }
                    } catch (Throwable e) {
                        Logger.debugWithThrowable("UICmAuthHelper", "cmcc getAccesscode3 e: ", e);
                        verifyCall.sendMessage(6001);
                    }
                }
            });
        }
    }

    @Override
    public boolean isSupportedInstance(Context context) {
        boolean hasActivityResolved = false;
        try {
            // A missing or unavailable channel returns true without asking the carrier; an
            // exception thrown by dispatch leaves false.
            if (!(channel != null && channel.isAvailable())) {
                return true;
            }
            hasActivityResolved = (Boolean) channel.dispatch(CarrierAuthBase.ACTION_HAS_ACTIVITY, context);
        } catch (Throwable e) {
            Logger.warnWithThrowable("UICmAuthHelper", "hasActivityResolves", e);
        }
        return hasActivityResolved;
    }

    @Override
    public void onAuthPageShown() {
        if (verifyCall != null) {
            // Marks the call as having shown its page.
            verifyCall.setAuthStart(1);
        }
    }

    @Override
    public void release() {
        // Unlike reportResult, release clears state without sending any message.
        if(verifyCall != null) {
            verifyCall = null;
        }
        verifyListener = null;
    }

    @Override
    public void onLoginClicked() {
        if (verifyCall != null) {
            if(verifyCall.record != null) {
                // Repeats requestAuth's reset, timeout and timing start for a new click, and is
                // skipped when the call has no record.
                verifyCall.reset();
                timeoutHandler.sendEmptyMessageDelayed(2005, verifyCall.timeout);
                verifyCall.record.startTiming();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return verifyCall != null;
    }

    private void startCmLogin(VerifyCall verifyCall) {
        Message caheMessage = new Message();
        // A non-zero result from the enable check ends the call with that code; the Message's what
        // value is stored as extraArg in either case.
        int timeOutForGetPhone = VerifyImpl.getInstance().checkVerifyEnable(appContext, false, caheMessage);
        // extraArg is stored before the check, so it is set even when the call ends here.
        verifyCall.extraArg = caheMessage.what;
        if (timeOutForGetPhone != 0) {
            verifyCall.sendMessage(timeOutForGetPhone);
            return;
        }
        // Drops responses from earlier pre-login attempts, so the record holds only this login's
        // answer.
        verifyCall.record.tokenResponses.clear();
        // This path only removes the call's pending 2005 and does not arm timeoutHandler itself.
        verifyCall.removePending(2005);
        CarrierAuthBase carrierAuthBase = channelMap.get(channelConfig.channel);
        // If the carrier is absent or not ready, the call ends with 6001.
        if(carrierAuthBase != null && carrierAuthBase.isAvailable()){
	        carrierAuthBase.login(new AuthCallback() {
	
	            @Override
	            public void onResult(String resultCode, String result, int what, String authPageEvent, int code, String msg, String token, String deToken,String deResult, Bundle resultBundle) {
	                try {
	                    Logger.debug("UICmAuthHelper", "cm loginAuth channel=" + resultCode + ",resultMsg=" + msg);
	                    // Removes any 2005 that requestAuth or onLoginClicked may have armed.
	                    timeoutHandler.removeMessages(2005);
	                    if (verifyCall.done) {
	                        Logger.info("UICmAuthHelper", "[loginAuth] is done. when got cm resp.  channel=" + resultCode + ",resultMsg=" + msg);
	                        return;
	                    }
	                    loginDone = true;
	                    AuthResponse response = new AuthResponse("CM");
	                    response.supplier = resultCode;
	                    response.setCmAuthResult(code, token, authPageEvent, msg, resultBundle != null ? resultBundle.getString("cm_authtype", "") : "");
	                    verifyCall.record.tokenResponses.add(response);
	                    verifyCall.record.channel = resultCode;
	                    // data becomes the operator in both branches. On failure only 6003 changes
	                    // msg, and 103902 clears the cache.
	                    if (6000 == what) {
	                        verifyCall.msg = response.token;
	                        verifyCall.data = response.operator;
	                    } else {
	                        verifyCall.data = response.operator;
	                        if (6003 == what) {
	                            verifyCall.msg = "UI 资源加载异常";
	                        } else if (what == 103902) {
	                            clearCache();
	                        }
	                    }
	                    verifyCall.sendMessage(what);
	                    // The page is finished for an active call before the content view is
	                    // refreshed.
	                    if (verifyCall.active) {
	                        AuthPageController.finishLoginActivity(null, null);
	                    }
	                    AuthPageController.refreshContentView();
	                } catch (Throwable e) {
	                    Logger.error("UICmAuthHelper", "cmcc loginAuth e:" + e);
	                    verifyCall.sendMessage(6001);
	                }
	            }
	        });
        } else {
            Logger.error("UICmAuthHelper", "cmcc loginAuth no channel: " + channelConfig.channel);
            verifyCall.sendMessage(6001);
        }
    }

    // Opens the SDK's own login page for this channel
    private void startLoginActivity(String appId, String appSecret, String expectedMobile) {
        try {
            // extra and key are set again here so both the cached and the pre-login paths leave
            // them matching the launched page.
            verifyCall.extra = appId;
            verifyCall.key = expectedMobile;
            Intent intent = new Intent();
            intent.setClass(appContext, CtLoginActivity.class);
            // The flag lets startActivity work from a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mobile", expectedMobile);
            intent.putExtra("operator", "CM");
            intent.putExtra("appId", appId);
            intent.putExtra("appSecret", appSecret);
            // autoFinish carries the call's active flag to the page.
            intent.putExtra("autoFinish", verifyCall.active);
            if (logoUrl != null) {
                intent.putExtra("logo", logoUrl);
            }
            appContext.startActivity(intent);
        } catch (Throwable t) {
            // A failed launch ends the call with 6001, so the caller is not left waiting.
            Logger.fatal("UICmAuthHelper", "CM startLoginActivity failed:" + t);
            if (verifyCall != null) {
                verifyCall.sendMessage(6001);
            }
        }
    }
}
