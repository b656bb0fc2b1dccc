/*
 * Runs the unicom carrier's phone-number prefetch through a lazily built, process-wide singleton.
 * getInstance registers the unicom SDK object under its operator name in static maps, takes the
 * first one as sdkInstance and builds the concrete helper through the factory given to setFactory.
 * preGetPhoneInfo answers from the per-SIM cache when possible; otherwise it checks that
 * verification is enabled, picks the channel config and asks the matching SDK object for the
 * number. The SDK's callback records the response, caches successes and keeps the token, fails
 * over to another channel when allowed, and posts the result code on the VerifyCall.
 * setDataEnabled forwards a debug switch to sdkInstance.
 */
package cn.jiguang.verifysdk.login2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.config.Configs.ChannelInfo;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.carrier.base.AuthCallback;
import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;
import cn.jiguang.verifysdk.carrier.unicom.UnicomAuthImpl;
import cn.jiguang.verifysdk.net.DeviceUtils;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CuAuthHelperBase implements AuthHelper {
    /**
     * Must be set before the first getInstance. A null factory makes create throw; the catch logs
     * it and no helper is built.
     */
    private static CuAuthHelperFactory factory;
    /**
     * Stays null when no unicom code is enabled or construction failed, so a later getInstance
     * tries again.
     */
    private static CuAuthHelperBase instance;
    /**
     * The first registered SDK object; setDataEnabled sends its switch only to this one.
     */
    private static CarrierAuthBase sdkInstance;
    private static ArrayList<String> channelNames = new ArrayList<>(2);
    /**
     * Maps operator name to SDK object. preGetPhoneInfo looks up the chosen channel here and
     * answers 7001 when it is absent.
     */
    protected static Map<String, CarrierAuthBase> channelInstances = new HashMap<>(2);

    public static void setFactory(CuAuthHelperFactory factory) {
        CuAuthHelperBase.factory = factory;
    }

    /**
     * True when no helper can be built as well as when the built helper agrees; only a built
     * helper can answer false.
     */
    public static boolean isSupported(Context context) {
        CuAuthHelperBase instance = getInstance(context);

        if (instance == null) {
            return true;
        } else {
            return instance.isSupportedInstance(context);
        }
    }

    public abstract boolean isSupportedInstance(Context context);

    public static CuAuthHelperBase getInstance(Context context) {

        // With none of the three unicom codes enabled, returns null before loading any SDK class.
        if (!AuthHelperManager.isChannelSupported(CarrierAuthBase.UNICOM_CODE_ALT)
                && !AuthHelperManager.isChannelSupported(CarrierAuthBase.UNICOM_CODE_2)
                && !AuthHelperManager.isChannelSupported(CarrierAuthBase.UNICOM_CODE_3)) {
            Logger.notice("CuAuthHelper", "isSupportLoacl CU false");
            return null;
        }

        // Double-checked so that only the first caller under the lock registers the SDK and calls
        // the factory.
        if (instance == null) {
            synchronized (CuAuthHelperBase.class) {
                if (instance == null) {
                    try {
                        // A failure to get the SDK object is logged on its own. channelNames then
                        // stays empty, and the branch below reports that no SDK was found.
                        try {
                            CarrierAuthBase auth = UnicomAuthImpl.getInstance(context);
                            if (auth != null) {
                                channelNames.add(auth.getOperator());
                                channelInstances.put(auth.getOperator(), auth);
                            }
                        } catch (Throwable t) {
                            Logger.debug("CuAuthHelper", t.getLocalizedMessage() + ": cu instance exception");
                        }

                        if (channelNames.size() > 0) {
                            sdkInstance = channelInstances.get(channelNames.get(0));
                            instance = factory.create(context);
                        } else {
                            Logger.notice("CuAuthHelper", "init Did not find cucc sdk all");
                        }
                    } catch (Throwable t) {
                        Logger.warnWithThrowable("CuAuthHelper", "init cucc sdk failed:", t);
                    }
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return (instance != null);
    }

    public interface CuAuthHelperFactory {
        CuAuthHelperBase create(Context context);
    }

    public PhoneCache<AuthResponse> phoneCache;
    public Context context;
    /**
     * Token from the last successful prefetch, written by the callback.
     */
    public String token;
    public final Object lock = new Object();

    /**
     * Keeps the application context, which is used to read the SIM identifier; a null context
     * leaves the field null.
     */
    public CuAuthHelperBase(Context context) {
        this.phoneCache = new CacheTimeout();
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void clearCache() {
        // Empties the whole cache; the callback calls this on result 6006.
        phoneCache.clear();
        TestReporter.report(3004, "清除预取号缓存", "CU");
    }

    public abstract void getAccessCode(ChannelInfo configInfo, VerifyCall call);

    public abstract void requestAuth(VerifyListener listener);


    public void preGetPhoneInfo(final ChannelInfo configInfo, final VerifyCall call, AuthCallback cb) {
        Logger.debug("CuAuthHelper", "CU start preGetPhoneInfo");
        // Reads the SIM identifier from the stored context rather than from a parameter. It keys
        // the cache, so a different SIM misses.
        final String simId = DeviceUtils.getSimIdentifier(context);
        AuthResponse cachedPhoneToken = phoneCache.get(simId);
        // A cached response counts only if isValid accepts it; 7000 is then posted at once without
        // contacting the carrier.
        if (cachedPhoneToken != null && phoneCache.isValid(cachedPhoneToken)) {
            TestReporter.report(3002, "预取号使用的是缓存", "CU", cachedPhoneToken.supplier);
            call.key = cachedPhoneToken.mobile;
            call.record.tokenResponses.add(cachedPhoneToken);
            call.record.channel = cachedPhoneToken.supplier;
            call.data = "CU";
            call.sendMessage(7000);
        } else {
            Message message = new Message();
            // A nonzero result from checkVerifyEnable is passed straight on as the result code;
            // the Message's what goes into extraArg in both cases.
            int ready = VerifyImpl.getInstance().checkVerifyEnable(context, false, message);
            call.extraArg = message.what;
            if (ready != 0) {
                call.sendMessage(ready);
                return;
            }
            // A null configInfo falls back to getCuLocalInfo, and if that is null too the call ends
            // with 2017 and a 2006 response. Unlike the CT path, an empty appId is not checked
            // here.
            ChannelInfo cuInfo = configInfo == null ? call.config.loginInfo.getCuLocalInfo(null, true) : configInfo;
            if (cuInfo == null) {
                AuthResponse resp = new AuthResponse("CU");
                resp.resultCode = 2006;
                resp.resultMsg = "fetch config failed";
                call.record.tokenResponses.add(resp);
                call.sendMessage(2017);
                return;
            }
            // Built only on the first call. Failover passes this same callback back in as cb, so
            // all retries share one handler, with its simId and call.
            AuthCallback authCallback = cb == null ? new AuthCallback() {
                @Override
                public void onResult(String channel, String result, int i, String requestBody, int respCode,
                                     String respMsg, String token, String accesscode, String t, Bundle bundle) {
                    try {
                        Logger.notice("CuAuthHelper", "cu preGetPhoneInfo channel=" + channel + " ,what=" + i + " ,resultMsg=" + respMsg + " ,resultData=" + result);
                        AuthResponse authResponse = new AuthResponse("CU");
                        authResponse.supplier = channel;
                        // Fills the response, mobile number included, from the carrier's values.
                        authResponse.setResultWithMobile("CU", respCode, respMsg, token, accesscode, t);
                        // Any code other than 7000 is a failure, and 6006 also empties the cache.
                        // The failed channel is removed from loginInfo so getCuLocalInfo cannot return
                        // it again. With autoChannel 1, the next channel is tried using this same
                        // callback.
                        if (7000 != i) {
                            if (6006 == i) {
                                //清楚缓存
                                clearCache();
                            }
                            call.config.loginInfo.markFailed(channel);
                            // Failover is attempted only when autoChannel is 1.
                            if (1 != call.config.loginInfo.autoChannel) {
                                Logger.notice("CuAuthHelper", "cu preGetPhoneInfo autoChannel != 1");
                            } else {
                                ChannelInfo ctInfo = call.config.loginInfo.getCuLocalInfo(null, false);
                                // Failover stops when no channel is left or the channel that just
                                // failed comes back. Example: channel A returns 6006, so the cache
                                // is cleared, A is marked failed and getCuLocalInfo gives B. A's
                                // response is recorded and B is requested, and B's result then
                                // runs through this handler again.
                                if (ctInfo == null || channel.equals(ctInfo.channel)) {
                                    Logger.notice("CuAuthHelper", "cu preGetPhoneInfo cuInfo no!");
                                } else {
                                    // A call that has finished in the meantime gets no retry.
                                    if (call.done) {
                                        Logger.fatal("CuAuthHelper", "alreadyDone sendMsg1，cu preGetPhoneInfo channel=" + channel
                                                + " ,what=" + i + " ,resultMsg=" + respMsg + " ,resultData=" + result);
                                        return;
                                    }
                                    call.record.tokenResponses.add(authResponse);
                                    call.record.channel = ctInfo.channel;
                                    // Returning here keeps A's failure from also being posted.
                                    preGetPhoneInfo(ctInfo, call, this);
                                    return;
                                }
                            }
                        }
                        // Unlike the CT path, the 2005 pending message is removed and call.done
                        // checked only once no retry is started, so a retry leaves it pending.
                        call.removePending(2005);
                        if (call.done) {
                            Logger.fatal("CuAuthHelper", "alreadyDone sendMsg，cu preGetPhoneInfo channel=" + channel + " ,what=" + i + " ,resultMsg="
                                    + respMsg + " ,resultData=" + result);
                            return;
                        }
                        call.record.channel = channel;
                        call.record.tokenResponses.add(authResponse);
                        // Only a success stores the token on the helper, caches the response under
                        // simId and sets data to "CU"; a failure reports the response's message
                        // instead.
                        if (7000 == i) {
                            CuAuthHelperBase.this.token = authResponse.token;
                            call.key = authResponse.mobile;
                            phoneCache.put(simId, authResponse);
                            call.data = "CU";
                        } else {
                            call.msg = authResponse.resultMsg;
                        }
                        call.sendMessage(i);
                    } catch (Throwable tr) {
                        Logger.warn("CuAuthHelper", "cucc getAccesscode e: " + tr);
                        call.sendMessage(7001);
                    }
                }
            } : cb;
            Logger.debug("CuAuthHelper", "config info :" + cuInfo);
            TestReporter.report(3003, "预取号调用", "CU", cuInfo.channel);
            // The SDK object is chosen by the config's channel. initAppInfo runs before
            // getPhoneInfo with the call timeout cast to int.
            CarrierAuthBase carrierAuthBase = channelInstances.get(cuInfo.channel);
            if (carrierAuthBase != null) {
                carrierAuthBase.initAppInfo(cuInfo.appId, cuInfo.secret, (int) call.timeout, null);
                carrierAuthBase.getPhoneInfo(authCallback);
            } else {
                Logger.warn("CuAuthHelper", "cucc preGetPhoneInfo no channel: " + cuInfo.channel);
                call.sendMessage(7001);
            }
        }
    }

    public abstract void loginAuth(VerifyCall call);

    /**
     * Forwards the flag as ACTION_SET_DEBUG to the first registered SDK object; does nothing until
     * getInstance has registered one.
     */
    public void setDataEnabled(boolean enable) {
        if (sdkInstance != null) {
            sdkInstance.dispatch(CarrierAuthBase.ACTION_SET_DEBUG, enable);
        }
    }

    public abstract void setLogo(String phone);

    /**
     * Returns the shared static list itself.
     */
    public List<String> getChannelNames() {
        return channelNames;
    }

    public abstract boolean isReady();
}
