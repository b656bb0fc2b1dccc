/*
 * Manages the telecom carrier's phone-number prefetch through a lazily built, process-wide
 * singleton. getInstance registers the carrier SDK object under its operator name in shared static
 * maps. It then takes the first registered object as sdkInstance and builds the concrete helper
 * through the factory given to setFactory, so setFactory must run before the first getInstance.
 * preGetPhoneInfo answers from the per-SIM cache when it can; otherwise it checks that
 * verification is enabled, resolves the channel config and calls the carrier SDK. The SDK's
 * callback records the response, caches successes, fails over to another channel when allowed and
 * finally posts a result code on the VerifyCall.
 */
package cn.jiguang.verifysdk.login2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.config.Configs.ChannelInfo;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.carrier.base.AuthCallback;
import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;
import cn.jiguang.verifysdk.login2.carrier.impl.telecom.TelecomAuthImpl;
import cn.jiguang.verifysdk.net.DeviceUtils;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CT预取号
 */
public abstract class CtAuthHelperBase implements AuthHelper {
    /**
     * Set by setFactory. If it is still null when getInstance builds the helper, create throws a
     * NullPointerException that the outer catch logs, and instance stays null.
     */
    private static CtAuthHelperFactory factory;
    /**
     * Process-wide helper. It stays null while no telecom code is supported or construction
     * failed, so later getInstance calls try again.
     */
    private static CtAuthHelperBase instance;
    /**
     * Operator names in registration order; the first entry selects sdkInstance. getChannelNames
     * hands out this same list.
     */
    private static ArrayList<String> channelNames = new ArrayList<>(2);
    /**
     * Successful prefetch responses keyed by SIM identifier, filled in the callback and emptied by
     * clearCache.
     */
    public PhoneCache<AuthResponse> phoneCache;
    public Context context;
    protected static CarrierAuthBase sdkInstance;
    /**
     * Maps operator name to carrier SDK object. preGetPhoneInfo looks up configInfo.channel here,
     * so a config's channel must match a registered operator name.
     */
    private static Map<String, CarrierAuthBase> channelInstances = new HashMap<>(2);

    public static void setFactory(CtAuthHelperFactory factory) {
        CtAuthHelperBase.factory = factory;
    }

    /**
     * Yields true both when no helper can be built and when the built helper's isSupportedInstance
     * agrees; only a built helper can answer false.
     */
    public static boolean isSupported(Context context) {
        CtAuthHelperBase instance = getInstance(context);
        if (instance == null) {
            return true;
        } else {
            return instance.isSupportedInstance(context);
        }
    }

    public abstract boolean isSupportedInstance(Context context);

    public static CtAuthHelperBase getInstance(Context context) {
        // Returns before loading any SDK when none of the three telecom codes is enabled, so null
        // here can mean unsupported, not only uninitialised.
        if (!AuthHelperManager.isChannelSupported(CarrierAuthBase.TELECOM_CODE_2)
                && !AuthHelperManager.isChannelSupported(CarrierAuthBase.TELECOM_CODE_3)
                && !AuthHelperManager.isChannelSupported(CarrierAuthBase.TELECOM_CODE_4)) {
            Logger.notice("CtAuthHelper", "isSupportLoacl CT false");
            return null;
        }
        // Double-checked locking: the lock is taken only while no helper exists, and the inner
        // check stops a second thread from registering the SDK again.
        if (instance == null) {
            synchronized (CtAuthHelperBase.class) {
                if(instance == null) {
                    try {
                        // The inner catch keeps a failure to obtain the telecom SDK from skipping
                        // the size check below, which then logs that no SDK was found.
                        try {
                            CarrierAuthBase auth = TelecomAuthImpl.getInstance(context);
                            if (auth != null) {
                                String simOperator = auth.getOperator();
                                channelNames.add(simOperator);
                                channelInstances.put(simOperator, auth);
                            }
                        }catch (Throwable throwable) {
                            Logger.debug("CtAuthHelper", throwable.getLocalizedMessage() + ": ct2 instance exception");
                        }
                        // With no registered operator the factory is never called and null is
                        // returned.
                        if (channelNames.size() > 0) {
                            sdkInstance = channelInstances.get(channelNames.get(0));
                            instance = factory.create(context);
                        } else {
                            Logger.notice("CtAuthHelper", "init Did not find ctcc sdk all");
                        }
                    } catch (NoClassDefFoundError e) {
                        Logger.debug("CtAuthHelper", "init Did not find ctcc sdk");
                    } catch (Throwable t) {
                        Logger.warnWithThrowable("CtAuthHelper", "init ctcc sdk failed:", t);
                    }
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return (instance != null);
    }


    public interface CtAuthHelperFactory {
        CtAuthHelperBase create(Context context);
    }

    /**
     * Each helper gets its own AuthTimeout cache; the context field is not assigned by this
     * constructor.
     */
    public CtAuthHelperBase() {
        this.phoneCache = new AuthTimeout();
        if (context != null) {
            context = context.getApplicationContext();
        }
    }

    @Override
    public void clearCache() {
        // Empties every cached SIM entry, not just the current one; the callback calls this on
        // code 6006.
        phoneCache.clear();
        TestReporter.report(3004, "清除预取号缓存", "CT");
    }

    public void preGetPhoneInfo(final Context context, ChannelInfo configInfo, final VerifyCall call, AuthCallback cb) {
        Logger.debug("CtAuthHelper", "CT start preGetPhoneInfo");
        // The SIM identifier keys the cache, so a different SIM misses and triggers a fresh
        // carrier request.
        final String simId = DeviceUtils.getSimIdentifier(context);
        AuthResponse cachedPhoneToken = phoneCache.get(simId);
        // A hit counts only if isValid accepts it, and it replies 7000 at once with data fixed to
        // "CT", whereas a fresh success stores the response's operator in data.
        if (cachedPhoneToken != null && phoneCache.isValid(cachedPhoneToken)) {
            TestReporter.report(3002, "预取号使用的是缓存", "CT", cachedPhoneToken.supplier);
            call.key = cachedPhoneToken.mobile;
            call.record.tokenResponses.add(cachedPhoneToken);
            call.data = "CT";
            call.record.channel = cachedPhoneToken.supplier;
            call.sendMessage(7000);
            return;
        }
        Message message = new Message();
        // checkVerifyEnable returns 0 when verification may proceed; any other value is forwarded
        // as the result, and the Message's what is kept in extraArg either way.
        int ready = VerifyImpl.getInstance().checkVerifyEnable(context, false, message);
        call.extraArg = message.what;
        if (ready != 0) {
            call.sendMessage(ready);
            return;
        }
        // A null config falls back to loginInfo's telecom entry; failover calls always pass a
        // config.
        if (configInfo == null) {
            configInfo = call.config.loginInfo.getCtLocalInfo(null, true);
        }
        // A missing config or empty appId ends the call with 2017, recording a synthetic 2006
        // response so the record still shows why.
        if (configInfo == null || TextUtils.isEmpty(configInfo.appId)) {
            AuthResponse resp = new AuthResponse("CT");
            resp.resultCode = 2006;
            resp.resultMsg = "fetch config failed";
            call.record.tokenResponses.add(resp);
            call.sendMessage(2017);
            return;
        }
        // Only the outermost call builds this callback. Failover passes the same object back in as
        // cb, so every retry funnels through one handler that closes over the first call's simId
        // and call.
        final AuthCallback authCallback = cb == null ? new AuthCallback() {
            @Override
            public void onResult(String channel, String result, int i,
                                 String requestBody, final int respCode, final String respMsg,
                                 final String token, String accesscode, String t, Bundle bundle) {

                try {
                    // The 2005 pending message is removed and call.done checked before anything is
                    // recorded, so a result arriving after the call finished is logged and
                    // dropped.
                    call.removePending(2005);
                    Logger.notice("CtAuthHelper", "ct prelogin get result:" + result);
                    Logger.notice("CtAuthHelper", "ct prelogin get channel:" + channel);
                    Logger.notice("CtAuthHelper", "ct prelogin get what:" + i);
                    Logger.notice("CtAuthHelper", "ct prelogin get resultMsg:" + respMsg);
                    if (call.done) {
                        Logger.fatal("CtAuthHelper", "alreadyDone sendMsg，ct prelogin get result:" + result + "，resultMsg:" + respMsg);
                        return;
                    }
                    call.record.channel = channel;
                    AuthResponse authResponse = new AuthResponse("CT");
                    authResponse.supplier = channel;
                    // When bundle is null, the gateway-auth value is passed as null.
                    authResponse.checkResult("CT", respCode, respMsg, token, accesscode, requestBody, bundle != null ? bundle.getString("ct2_gwAuth") : null);
                    // Every code other than 7000 is a failure, and 6006 also empties the token
                    // cache. The failed channel is removed from loginInfo so getCtLocalInfo cannot
                    // return it again.
                    if (7000 != i) {
                        if (6006 == i) {
                            //清楚缓存
                            clearCache();
                        }
                        call.config.loginInfo.markFailed(channel);
                        // Failover happens only when autoChannel is 1; otherwise the failure falls
                        // through and is reported as it is.
                        if (1 != call.config.loginInfo.autoChannel) {
                            Logger.notice("CtAuthHelper", "ct preGetPhoneInfo autoChannel != 1");
                        } else {
                            ChannelInfo cuInfo = call.config.loginInfo.getCtLocalInfo(null, false);
                            // Failover stops when no channel remains or loginInfo hands back the
                            // one that just failed. Example: channel A returns 6006, A is marked
                            // failed and getCtLocalInfo yields B, so A's response is recorded and
                            // B is requested. If B then returns 7000, the record holds both
                            // responses and the call ends with 7000.
                            if (cuInfo == null || channel.equals(cuInfo.channel)) {
                                Logger.notice("CtAuthHelper", "ct preGetPhoneInfo ctInfo no!");
                            } else {
                                if (call.done) {
                                    Logger.fatal("CtAuthHelper", "alreadyDone sendMsg1，cu preGetPhoneInfo channel=" + channel
                                            + " ,what=" + i + " ,resultMsg=" + respMsg + " ,resultData=" + result);
                                    return;
                                }
                                call.record.tokenResponses.add(authResponse);
                                call.record.channel = cuInfo.channel;
                                // Returns right after starting the retry so this failed result is
                                // not also posted.
                                preGetPhoneInfo(context, cuInfo, call, this);
                                return;
                            }
                        }
                    }
                    // Reached on success, or on a failure with no failover; the response is
                    // recorded once and the carrier's code is passed on.
                    call.record.tokenResponses.add(authResponse);
                    if (7000 == i) {
                        // Only successes are cached, under the SIM identifier read before the
                        // request.
                        phoneCache.put(simId, authResponse);
                        call.key = authResponse.mobile;
                        call.data = authResponse.operator;
                    } else {
                        call.msg = respMsg;
                    }
                    call.sendMessage(i);
                } catch (Throwable tr) {
                    Logger.warn("CtAuthHelper", "ct prelogin e: " + tr);
                    call.sendMessage(7001);
                }
            }
        } : cb;
        // The carrier object is chosen by the config's channel name. initAppInfo runs before
        // getPhoneInfo and is given the call timeout truncated to int.
        String channel = configInfo.channel;
        CarrierAuthBase carrierAuthBase = channelInstances.get(channel);
        Logger.debug("CtAuthHelper", "config info :" + configInfo);
        Logger.debug("CtAuthHelper", "CT SIZE:" + channelInstances.size());
        TestReporter.report(3003, "预取号调用", "CT", channel);
        carrierAuthBase.initAppInfo(configInfo.appId, configInfo.secret, (int) call.timeout, null);
        carrierAuthBase.getPhoneInfo(authCallback);
    }

    public abstract void loginAuth(Context context, VerifyCall call);

    public abstract void requestAuth(VerifyListener listener);

    public abstract void getAccessCode(Context context, String appId, String appKey, VerifyCall call);

    public abstract void setLogo(String phone);

    /**
     * Returns the shared static list itself, as filled by getInstance.
     */
    public List<String> getChannelNames() {
        return channelNames;
    }

    public abstract boolean isReady();
}
