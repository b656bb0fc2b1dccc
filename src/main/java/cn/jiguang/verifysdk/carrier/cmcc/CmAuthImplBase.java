/*
 * China Mobile backend on the carrier SDK's GenAuthnHelper, reporting under MOBILE_CODE_ALT. Its
 * static instance, factory and carrier type are separate from those of Cm2AuthImplBase. A subclass
 * registers a CmAuthFactory, then getInstance builds one instance and injects the helper. appId
 * and appKey, set by initAppInfo or updateAppInfo, are read by every request. The SDK replies to
 * ResultListener objects, and the three parsers turn each JSON reply into an integer status passed
 * to AuthCallback.onResult, including on their catch paths.
 */
package cn.jiguang.verifysdk.carrier.cmcc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.carrier.base.AuthCallback;
import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.StringUtils;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;

public abstract class CmAuthImplBase extends CarrierAuthBase {

    /**
     * Application context, captured only on successful initialization.
     */
    protected static Context appContext;

    /**
     * Shared singleton; null until getInstance succeeds, and it stays null after a failure.
     */
    protected static CarrierAuthBase instance;

    /**
     * Injected by getInstance after construction; dispatch and every request dereference it.
     */
    protected GenAuthnHelper authHelper;

    /**
     * Read by getPhoneInfo, getToken and login; null until initAppInfo or updateAppInfo runs.
     */
    protected String appId, appKey;

    /**
     * Static and never reassigned in this class or CmAuthImpl, so getOperator and every callback
     * report "CM".
     */
    protected static String carrierType = MOBILE_CODE_ALT;
    private static CmAuthFactory factory;

    /**
     * Has an effect only if called before the first successful getInstance.
     */
    public static void setFactory(CmAuthFactory factory) {
        CmAuthImplBase.factory = factory;
    }

    /**
     * The lock plus the second null test ensure only one thread builds the instance. A missing SDK
     * class (NoClassDefFoundError) or any other Throwable, such as a null factory, is logged and
     * leaves instance null, so the caller gets null and a later call tries again.
     */
    public static CarrierAuthBase getInstance(Context context) {
        if (instance == null) {
            synchronized (CmAuthImplBase.class) {
                if (instance == null) {
                    try {
                        final GenAuthnHelper authHelper = GenAuthnHelper.getInstance(context);

                        CmAuthImplBase impl = factory.create(context);
                        impl.authHelper = authHelper;
                        appContext = context.getApplicationContext();
                        instance = impl;
                    } catch (NoClassDefFoundError ex) {
                        Logger.warn("CmAuthImplBase", "init Did not find cm sdk " + carrierType);
                    } catch (Throwable ex) {

                        Logger.traceWithThrowable("CmAuthImplBase", "init cm sdk failed:", ex);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Always true; unavailability is signalled by getInstance returning null instead.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Object dispatch(int action, Object params) {
        // SET_DEBUG casts params to Boolean. NETWORK_TYPE casts params to Context and queries with
        // its application context. SET_DEBUG and DEL_SCRIP then fall through to the base, which
        // returns null.
        if (ACTION_SET_DEBUG == action) {
            GenAuthnHelper.setDebugMode((Boolean) params);
        } else if (ACTION_DEL_SCRIP == action) {
            this.authHelper.delScrip();
        } else if (ACTION_NETWORK_TYPE == action) {
            final Context context = ((Context) params).getApplicationContext();
            return this.authHelper.getNetworkType(context);
        }

        return super.dispatch(action, params);
    }

    /**
     * 获取运营商标识
     */
    @Override
    public String getOperator() {
        return carrierType;
    }

    @Override
    public void initAppInfo(String appId, String appKey, int timeout, Bundle bundle) {
        // timeout and bundle are not stored; updateAppInfo behaves identically.
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void updateAppInfo(String appId, String appKey, int timeout, Bundle bundle) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * 解析取号结果
     */
    protected void parsePhoneResult(boolean isUiSdk, JSONObject jsonObject, AuthCallback authCallback) {
        try {
            // Starting values are the ones reported when the reply is null: code -1 and status
            // 7001 with empty strings.
            int code = -1;
            int result = 7001;
            String msg = "";
            String phone = "";
            String response = "";
            Logger.trace("CmAuthImplBase", "CM getPhoneInfo jsonObject: " + jsonObject);
            Logger.trace("CmAuthImplBase", "CM getPhoneInfo isUiSdk: " + isUiSdk);
            if (jsonObject != null) {
                boolean success = true;
                response = jsonObject.toString();
                // On the UI-SDK path, success requires both resultCode 103000 and desc being
                // boolean true; no phone is extracted.
                if (isUiSdk) {
                    code = jsonObject.optInt("resultCode", -1);
                    msg = "";
                    if (code != 103000 || !jsonObject.optBoolean("desc")) {
                        success = false;
                    }
                } else {
                    // On the other path, 103000 alone means success; desc and securityphone are
                    // copied into msg and phone.
                    code = jsonObject.optInt("resultCode", -1);
                    msg = jsonObject.optString("desc");
                    phone = jsonObject.optString("securityphone");
                    if (code != 103000) {
                        success = false;
                    }
                }
                // Example: code 103000 yields 7000. 103119 yields 2017 and keeps desc as msg. Any
                // other value, including -1 when resultCode is absent, yields 7001 with a fixed
                // failure message.
                if (success) {
                    result = 7000;
                } else if (103119 == code) {
                    result = 2017;
                } else {
                    result = 7001;
                    msg = "getPhoneInfo result failed";
                }
            } else {
                result = 7001;
                Logger.info("CmAuthImplBase", "CM getPhoneInfo result error, result is null");
            }

            // Operator, token and request id are empty, and the extras are null, for pre-fetch
            // results.
            authCallback.onResult(carrierType, response, result, "", code, msg, "", phone, "", null);
        } catch (Throwable ex) {
            // An exception leads to a 7001 callback with code -1, the exception message, and the
            // raw JSON if there was a reply.
            Logger.traceWithThrowable("CmAuthImplBase", "CM getPhoneInfo result error." + ex.getMessage(), ex);
            String message = ex.getMessage();
            String response = jsonObject == null ? "" : jsonObject.toString();
            authCallback.onResult(carrierType, response, 7001, "", -1, message, "", "", "", null);
        }
    }

    /**
     * 取token
     */
    @Override
    public void getToken(final AuthCallback authCallback) {
        Logger.error("CmAuthImplBase", "getToken appId: " + this.appId);
        // The SDK delivers the reply to this listener, and handleTokenResult is the only path to
        // the callback.
        this.authHelper.mobileAuth(this.appId, this.appKey, new ResultListener() {
            @Override
            public void onResult(boolean isUiSdk, int requestCode, JSONObject jsonObject) {
                handleTokenResult(jsonObject, authCallback);
            }
        });
    }

    private void handleTokenResult(JSONObject jsonObject, final AuthCallback authCallback) {
        try {
            String operator = "";
            // A null reply makes this throw; the catch block reports 2001.
            int code = jsonObject.optInt("resultCode", -1);
            String token = jsonObject.optString("token");

            String resp = jsonObject.toString();
            boolean success = false;
            // Status 2000 only for 103000 with a non-empty token. 105012 and 105013 fail with 2001
            // while naming TELECOM_CODE or UNICOM_CODE as the operator. Other codes leave operator
            // empty.
            switch (code) {
                case 103000:
                    operator = MOBILE_CODE;
                    success = !TextUtils.isEmpty(token);
                    break;
                case 105012:
                    operator = TELECOM_CODE;
                    break;
                case 105013:
                    operator = UNICOM_CODE;
                    break;
                default:
                    operator = "";
                    break;
            }
            String msg = jsonObject.optString("resultDesc");
            // traceId is forwarded as the request id, and authType is placed in the extras Bundle
            // under cm_authtype.
            String requestId = jsonObject.optString("traceId");
            String authTypeStr = jsonObject.optString("authType");
            Bundle ext = new Bundle();
            ext.putString("cm_authtype", authTypeStr);

            int status = success ? 2000 : 2001;
            authCallback.onResult(carrierType, resp, status, operator, code, msg, token, "", requestId, ext);
        } catch (Throwable ex) {
            Logger.error("CmAuthImplBase", "cmcc getToken e:" + ex);
            String msg = ex.getMessage();
            // On a null reply this passes a null response, where the other parsers pass an empty
            // string.
            String resp = jsonObject == null ? null : jsonObject.toString();
            authCallback.onResult(carrierType, resp, 2001, "", -1, msg, "", "", "", null);
        }
    }

    /**
     * 一键登录
     */
    @Override
    public void login(final AuthCallback authCallback) {
        Logger.error("CmAuthImplBase", "login appId: " + this.appId);
        // CmAuthImpl installs a default theme before calling this; the outcome comes back through
        // parseLoginResult.
        this.authHelper.loginAuth(this.appId, this.appKey, new ResultListener() {
            @Override
            public void onResult(boolean isUiSdk, int requestCode, JSONObject jsonObject) {
                parseLoginResult(jsonObject, authCallback);
            }
        });
    }

    /**
     * 解析登录认证结果
     **/
    protected void parseLoginResult(JSONObject jsonObject, AuthCallback authCallback) {
        try {
            Logger.trace("CmAuthImplBase", "cm loginAuth=" + jsonObject);
            // A null reply throws here, so the catch block reports 6001 with an empty response.
            String response = jsonObject.toString();
            String operator = "";
            int code = jsonObject.optInt("resultCode", -1);
            String token = jsonObject.optString("token");

            boolean success = false;
            // 103000, 200020 and 200040 name MOBILE_CODE as the operator. Success needs 103000
            // plus a non-empty token; other codes leave operator empty.
            switch (code) {
                case 103000:
                    operator = MOBILE_CODE;
                    success = !TextUtils.isEmpty(token);
                    break;
                case 200020:
                    operator = MOBILE_CODE;
                    break;
                case 200040:
                    operator = MOBILE_CODE;
                    break;
            }
            // Falls back to desc when resultDesc is missing or empty.
            String errorMsg = jsonObject.optString("resultDesc");
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = jsonObject.optString("desc");
            }
            String authTypeStr = jsonObject.optString("authType");
            Bundle ext = new Bundle();
            ext.putString("cm_authtype", authTypeStr);

            // On failure: 200020 gives 6002, 200040 gives 6003, 103119 gives 2017, 103902 gives
            // 6006, and every other code gives 6001. So 103000 without a token gives 6001 with
            // operator MOBILE_CODE.
            int status = success ? 6000 : 6001;
            if (!success) {
                if (code == 200020) {
                    status = 6002;
                } else if (code == 200040) {
                    status = 6003;
                } else if (code == 103119) {
                    status = 2017;
                } else if (code == 103902) {
                    status = 6006;
                } else {
                    status = 6001;
                }
            }

            // Token goes in the seventh argument; phone and request id are empty for login
            // results.
            authCallback.onResult(carrierType, response, status, operator, code, errorMsg, token, "", "", ext);
        } catch (Throwable ex) {
            Logger.traceWithThrowable("CmAuthImplBase", "cmcc loginAuth e:", ex);
            String msg = jsonObject == null ? "" : jsonObject.toString();
            String errorMessage = ex.getMessage();
            authCallback.onResult(carrierType, msg, 6001, "", -1, errorMessage, "", "", "", null);
        }
    }

    /**
     * Implemented by CmAuthImpl.create to tell getInstance which concrete class to build.
     */
    public interface CmAuthFactory {
        public CmAuthImplBase create(Context context);
    }
}
