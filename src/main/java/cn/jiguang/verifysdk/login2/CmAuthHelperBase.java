/*
 * Holds the process-wide helper for the CM channels. getInstance builds the carrier channels once,
 * registers each one under its operator name and has the injected factory create the concrete
 * subclass. preGetPhoneInfo is the shared prefetch path: it answers from a per-SIM cache when it
 * can, and otherwise checks that verification is enabled, resolves the channel config and calls
 * the carrier. The carrier's callback records the response on the VerifyCall, caches successes,
 * may retry on another configured channel and sends the final code. All static state is shared by
 * every caller.
 */
package cn.jiguang.verifysdk.login2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.config.Configs;
import cn.jiguang.verifysdk.config.VerifyCall;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.carrier.base.AuthCallback;
import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;
import cn.jiguang.verifysdk.carrier.cmcc.Cm2AuthImpl;
import cn.jiguang.verifysdk.carrier.cmcc.CmAuthImpl;
import cn.jiguang.verifysdk.net.DeviceUtils;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class CmAuthHelperBase implements AuthHelper {
    /**
     * Default channel, the first one registered in getInstance; setAuthFlag, getJsonInfo and
     * clearCache use it, while preGetPhoneInfo picks its channel from channelMap.
     */
    protected static CarrierAuthBase channel;
    /**
     * Maps each name returned by getOperator to its channel; preGetPhoneInfo looks channels up
     * here by the config's channel name.
     */
    protected static Map<String, CarrierAuthBase> channelMap = new HashMap<>(3);
    /**
     * Registration order matters: index 0 becomes the default channel, and getChannelNames hands
     * out this same list.
     */
    private static ArrayList<String> channelNames = new ArrayList<String>(3);
    private static CmAuthHelperBase instance;
    /**
     * Set only when getInstance first runs its build step with a non-null context; preGetPhoneInfo
     * reads the SIM identifier through it.
     */
    public static Context appContext;
    /**
     * Must be set through setFactory before getInstance finds a channel, because the instance is
     * created through it.
     */
    private static CmAuthHelperFactory factory;
    public String token;
    /**
     * Keyed by the SIM identifier, so a swapped card misses the cached number; the expiry comes
     * from PrefetchTimeout.
     */
    public PhoneCache<AuthResponse> cache = new PrefetchTimeout();

    public static void setFactory(CmAuthHelperFactory factory) {
        CmAuthHelperBase.factory = factory;
    }

    /**
     * Returns null without building anything when none of the three mobile codes is supported.
     * Otherwise it returns the instance, which stays null when no channel could be created, and
     * the build is tried again on the next call.
     */
    public static CmAuthHelperBase getInstance(final Context context) {
        if (AuthHelperManager.isChannelSupported(CarrierAuthBase.MOBILE_CODE_ALT)
                || AuthHelperManager.isChannelSupported(CarrierAuthBase.MOBILE_CODE_2)
                || AuthHelperManager.isChannelSupported(CarrierAuthBase.MOBILE_CODE_3)) {
            if (instance == null) {
                // The second null check inside the lock stops two racing threads from both
                // building the channels.
                synchronized (CmAuthHelperBase.class) {
                    if (instance == null) {
                        if (context != null) {
                            appContext = context.getApplicationContext();
                        }
                        try {
                            try {
                                CarrierAuthBase channel = CmAuthImpl.create(appContext);
                                if (channel != null) {
                                    String name = channel.getOperator();
                                    channelNames.add(name);
                                    channelMap.put(name, channel);
                                }
                            } catch (Throwable t) {
                                Logger.debug("CmAuthHelper", t.getLocalizedMessage() + ": cm instance exception");
                            }
                            // The second channel is tried only while ENABLED_FLAG is false; each
                            // creation has its own catch, so a failure in one leaves the other
                            // registered.
                            if (!CarrierAuthBase.ENABLED_FLAG) {
                                try {
                                    CarrierAuthBase channel = Cm2AuthImpl.create(appContext);
                                    if (channel != null) {
                                        String name = channel.getOperator();
                                        channelNames.add(name);
                                        channelMap.put(name, channel);
                                    }
                                } catch (Throwable t) {
                                    Logger.debug("CmAuthHelper", t.getLocalizedMessage() + ": cm2 instance exception");
                                }
                            }

                            if (channelNames.size() > 0) {
                                channel = channelMap.get(channelNames.get(0));
                                instance = factory.create(context);
                            } else {
                                Logger.notice("CmAuthHelper", "init Did not find cmcc sdk all");
                            }
                        } catch (NoClassDefFoundError error) {
                            Logger.debug("CmAuthHelper", "init Did not find cmcc sdk");
                        } catch (Throwable e) {
                            Logger.warnWithThrowable("CmAuthHelper", "init cmcc sdk failed:", e);
                        }
                    }
                }
            }
        }else{
            Logger.notice("CmAuthHelper", "isSupportLoacl CM false ");
            return null;
        }
        return instance;
    }

    public static boolean isInstanceReady() {
        return instance != null;
    }

    /**
     * A helper that cannot be built counts as available; only an existing instance can say no,
     * through isSupportedInstance.
     */
    public static boolean isAvailable(Context context) {
        CmAuthHelperBase instance = CmAuthHelperBase.getInstance(context);
        return instance == null ? true : instance.isSupportedInstance(context);
    }

    public abstract void requestAuth(VerifyListener listener);

    /**
     * 预取号
     *
     * @param channelInfo 如果为空，则使用默认的channelinfo
     */
    public void preGetPhoneInfo(Configs.ChannelInfo channelInfo, final VerifyCall verifyCall, AuthCallback callback) {
        Logger.debug("CmAuthHelper", "CM start preGetPhoneInfo");

        //本地缓存 在缓存时长内 直接返回 手机号码
        final String iccid = DeviceUtils.getSimIdentifier(appContext);
        // A valid cached entry ends the request here: mobile and supplier are copied onto
        // verifyCall and 7000 is sent, without the enablement check or any carrier call.
        AuthResponse authResponse = this.cache.get(iccid);
        if (authResponse != null  && this.cache.isValid(authResponse)) {
            TestReporter.report(3002, "预取号使用的是缓存", "CM", authResponse.supplier);
            verifyCall.key = authResponse.mobile;
            verifyCall.data = "CM";
            verifyCall.record.channel = authResponse.supplier;
            verifyCall.record.tokenResponses.add(authResponse);
            verifyCall.sendMessage(7000);
            return;
        }

        Message message = new Message();
        // The check fills message.what, which is kept as extraArg even when the check passes; any
        // non-zero result is sent as the final code.
        int ret = VerifyImpl.getInstance().checkVerifyEnable(appContext, false, message);
        verifyCall.extraArg = message.what;
        if (ret != 0) {
            verifyCall.sendMessage(ret);
            return;
        }

        if (null == channelInfo) {
            // With no explicit config, the default CM entry comes from the login info; if that is
            // also missing, a synthetic 2006 response is recorded and 2017 is sent.
            channelInfo = verifyCall.config.loginInfo.getCmLocalInfo(null, true);
        }
        if (channelInfo == null) {
            AuthResponse response = new AuthResponse("CM");
            response.supplier = "CM";
            response.resultCode = 2006;
            response.resultMsg = "fetch config failed";
            verifyCall.record.tokenResponses.add(response);
            verifyCall.sendMessage(2017);
            return;
        }

        //预取号结果 监听
        final AuthCallback finalCallback = (callback != null) ? callback : new AuthCallback() {
            @Override
            public void onResult(final String channelName, final String resultData, final int what, String message, int subCode, String resultMsg, String extra, String detail, String operator, Bundle bundle) {
                try {
                    Logger.notice("CmAuthHelper", "cm prelogin get result: channel:" + channelName + ", resultData:" + resultData + ", resultMsg:" + resultMsg);
                    AuthResponse response = new AuthResponse("CM");
                    response.supplier = channelName;
                    response.checkCmResult(subCode, resultMsg, detail);

                    // The condition reduces to what == 6006; only that code clears the local cache
                    // and sends the delete action to the default channel.
                    if ((7000 != what) && (6006 == what)) {
                        // 返回 6006 时清除预取号缓存
                        clearCache();
                    }

                    if (7000 != what) {
                        verifyCall.config.loginInfo.markFailed(channelName);

                        if (1 == verifyCall.config.loginInfo.autoChannel) {
                            Configs.ChannelInfo info = verifyCall.config.loginInfo.getCmLocalInfo(null, false);
                            // Retries only when autoChannel is 1 and the fallback config names a
                            // different channel. Example: channel A fails, the config yields B, so
                            // A's response is recorded, the record's channel becomes B and B is
                            // requested with this callback.
                            if (info != null && !channelName.equals(info.channel)) {
                                //用另一个channel再次发起请求
                                if (verifyCall.done) {
                                    Logger.fatal("CmAuthHelper", "alreadyDone sendMsg1，cm preGetPhoneInfo channel=" + channelName + " ,what=" + what + " ,resultMsg=" + resultMsg + " ,resultData=" + resultData);
                                    return;
                                } else {
                                    verifyCall.record.tokenResponses.add(response);
                                    verifyCall.record.channel = info.channel;
                                    preGetPhoneInfo(info, verifyCall, this);
                                    return;
                                }
                            } else {
                                Logger.notice("CmAuthHelper", "cm preGetPhoneInfo cmInfo no!");
                            }
                        } else {
                            Logger.notice("CmAuthHelper", "cm preGetPhoneInfo autoChannel != 1");
                        }
                    }
                    // Reached on success or when no retry happens; once verifyCall is done, the
                    // result is only logged and never recorded or sent.
                    verifyCall.removePending(2005);
                    if (verifyCall.done) {
                        //已完成，丢弃回调数据
                        Logger.fatal("CmAuthHelper", "cm prelogin get result: channel:" + channelName + ", resultData:" + resultData + ", resultMsg:" + resultMsg);
                    } else {
                        verifyCall.record.channel = channelName;
                        verifyCall.record.tokenResponses.add(response);

                        // On 7000 the token and mobile are kept and the response is cached under
                        // the iccid, which lets a later call take the cached path above.
                        if (7000 == what) {
                            //预取号 缓存token值
                            token = response.token;
                            verifyCall.key = response.mobile;

                            //缓存返回数据
                            cache.put(iccid, response);

                            //记录有效channel
                            verifyCall.data = "CM";
                        }
                        verifyCall.sendMessage(what);
                    }
                } catch (Throwable e) {
                    Logger.warnWithThrowable("CmAuthHelper", "CM getPhoneInfo result error." + e.getMessage(), e);
                    verifyCall.sendMessage(7001);
                }
            }
        };

        Logger.debug("CmAuthHelper", "config info :" + channelInfo);
        TestReporter.report(3003, "预取号调用", "CM", channelInfo.channel);
        // This local variable shadows the static default channel, so the request goes to the
        // channel named in the config and not necessarily the first one registered.
        CarrierAuthBase channel = channelMap.get(channelInfo.channel);
        if (channel != null) {
            channel.initAppInfo(channelInfo.appId, channelInfo.secret, (int) verifyCall.timeout, null);
            channel.getPhoneInfo(finalCallback);
        } else {
            Logger.warn("CmAuthHelper", "cmcc preGetPhoneInfo no channel: " + channelInfo.channel);
            // A config naming an unregistered channel fails with 7001 rather than falling back to
            // the default channel.
            verifyCall.sendMessage(7001);
        }
    }

    public abstract void setLogo(String iccid);

    public abstract void loginAuth(String token, String appId, VerifyCall verifyCall);

    public abstract boolean isSupportedInstance(Context context);

    public void setAuthFlag(boolean enable) {
        if (channel != null) {
            channel.dispatch(CarrierAuthBase.ACTION_SET_DEBUG, enable);
        }
    }

    public JSONObject getJsonInfo(Context context) {
        if (channel != null && context != null) {
            Object object = channel.dispatch(CarrierAuthBase.ACTION_NETWORK_TYPE, context);
            return object == null ? null : (JSONObject) object;
        }
        return null;
    }

    @Override
    public void clearCache() {
        // Clears the entries for every SIM, not just the current one.
        this.cache.clear();
        if (channel != null) {
            channel.dispatch(CarrierAuthBase.ACTION_DEL_SCRIP, null);
        }
        TestReporter.report(3004,"清除预取号缓存","CM");
    }

    public List<String> getChannelNames() {
        // Returns the live static list, which AuthHelperManager.initChannels merges into its
        // channel set.
        return channelNames;
    }

    public abstract void getAccessCode(final String channel, final String challenge, final VerifyCall verifyCall);

    public abstract void setCustomMobile(String iccid);

    public abstract boolean hasAuthActivity(Activity verifyPageHost);

    public abstract boolean isEnabled();


    /**
     * getInstance passes the caller's original context here, not the application context, and that
     * context may be null.
     */
    public interface CmAuthHelperFactory {
        CmAuthHelperBase create(Context appContext);
    }
}
