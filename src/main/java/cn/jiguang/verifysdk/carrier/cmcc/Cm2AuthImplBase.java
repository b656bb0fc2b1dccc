/*
 * China Mobile CM2 backend built on the carrier SDK's GenAuthnHelper. A subclass registers a
 * Cm2AuthFactory, and getInstance lazily builds one instance and injects the helper into it.
 * initAppInfo or updateAppInfo must supply appId and appKey before any request. getPhoneInfo (in
 * the subclass), getToken and login each give the SDK a ResultListener. The JSON reply is turned
 * into an integer status by parsePhoneResult, handleTokenResult or parseLoginResult, which report
 * through AuthCallback.onResult from either their normal path or their catch block.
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

public abstract class Cm2AuthImplBase extends CarrierAuthBase {

    /**
     * Application context, captured only when getInstance succeeds; stays null after a failed
     * initialization.
     */
    protected static Context appContext;

    /**
     * Singleton for this class, assigned only after both the helper and the factory product were
     * obtained.
     */
    protected static  CarrierAuthBase instance;

    /**
     * Injected by getInstance, not by any constructor; every request and dispatch action
     * dereferences it.
     */
    protected GenAuthnHelper authHelper;

    protected String appId , appKey;

    /**
     * Static, so shared by all instances. It is both what getOperator returns and the first
     * argument of every callback.
     */
    protected static String carrierType = MOBILE_CODE_2;

    /**
     * Must be called before the first getInstance, because only the factory present at that moment
     * is used.
     */
    public static void setFactory(Cm2AuthFactory factory) {
        Cm2AuthImplBase.factory = factory;
    }

    private static Cm2AuthFactory factory;

    /**
     * Double-checked locking: the outer test skips the lock once the instance is built. A
     * NoClassDefFoundError means the carrier SDK is absent. That error, and any other Throwable
     * (including a null factory), is logged; instance stays null, so the method returns null and
     * the next call retries.
     */
    public static  CarrierAuthBase getInstance(Context context) {
        if(instance == null) {
            synchronized (Cm2AuthImplBase.class) {
                if(instance == null) {
                    try {
                        final GenAuthnHelper authHelper = GenAuthnHelper.getInstance(context);

                        Cm2AuthImplBase impl = factory.create(context);
                        impl.authHelper = authHelper;
                        appContext = context.getApplicationContext();
                        instance = impl;
                    } catch (NoClassDefFoundError ex) {
                        Logger.warn("Cm2AuthImplBase" , "init Did not find cm sdk " + carrierType);
                    } catch (Throwable ex) {

                        Logger.traceWithThrowable("Cm2AuthImplBase" , "init cm sdk failed:" , ex);
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Reports available without any check; a missing SDK shows up instead as getInstance returning
     * null.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Object dispatch(int action, Object params) {
        // SET_DEBUG casts params to Boolean. NETWORK_TYPE needs a Context, which is reduced to its
        // application context before the query. SET_DEBUG and DEL_SCRIP end in the base dispatch
        // and return null.
        if(ACTION_SET_DEBUG == action) {
            GenAuthnHelper.setDebugMode((Boolean)params);
        } else if(ACTION_DEL_SCRIP == action) {
            this.authHelper.delScrip();
        } else if(ACTION_NETWORK_TYPE == action) {
            final Context context = ((Context)params).getApplicationContext();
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
        // Only appId and appKey are stored; timeout and bundle are ignored. updateAppInfo does
        // exactly the same.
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
            // The defaults describe a null reply: code -1, status 7001, and empty response,
            // message and phone.
            int code = -1;
            int result = 7001;
            String msg = "";
            String phone = "";
            String response = "";
            Logger.trace("Cm2AuthImplBase", "CM getPhoneInfo jsonObject: " + jsonObject);
            Logger.trace("Cm2AuthImplBase","CM getPhoneInfo isUiSdk: "+ isUiSdk );
            if(jsonObject != null) {
                boolean success = true;
                response = jsonObject.toString();
                // The UI-SDK reply succeeds only when resultCode is 103000 and desc reads as
                // boolean true. On this path msg and phone stay empty.
                if(isUiSdk) {
                    code = jsonObject.optInt("resultCode", -1);
                    msg = "";
                    if(code != 103000 || !jsonObject.optBoolean("desc")) {
                        success = false;
                    }
                } else {
                    // Non-UI path: success needs only resultCode 103000. desc becomes msg and
                    // securityphone becomes phone, and phone is still passed on when the call
                    // fails.
                    code = jsonObject.optInt("resultCode", -1);
                    msg = jsonObject.optString("desc");
                    phone = jsonObject.optString("securityphone");
                    if(code != 103000) {
                        success = false;
                    }
                }
                // Example: 103000 gives 7000 with desc kept as msg. 103119 gives 2017 and also
                // keeps desc. Any other code, such as -1 for a missing resultCode, gives 7001 with
                // msg replaced by a fixed text.
                if(success) {
                    result = 7000;
                } else if(103119 == code) {
                    result = 2017;
                } else {
                    result = 7001;
                    msg = "getPhoneInfo result failed";
                }
            } else {
                result = 7001;
                Logger.info("Cm2AuthImplBase", "CM getPhoneInfo result error, result is null");
            }

            // Argument order: carrier type, raw JSON, status, empty operator, resultCode, message,
            // empty token, phone, empty request id, null extras.
            authCallback.onResult(carrierType, response, result, "", code, msg, "", phone, "" , null);
        } catch (Throwable ex) {
            // Any exception still ends in a 7001 callback with code -1 and the exception message.
            // The raw JSON is kept when a reply exists.
            Logger.traceWithThrowable("Cm2AuthImplBase", "CM getPhoneInfo result error." + ex.getMessage(), ex);
            String message =  ex.getMessage();
            String response = jsonObject == null ? "" : jsonObject.toString();
            authCallback.onResult(carrierType, response, 7001, "", -1, message, "", "", "", null);
        }
    }

    /**
     * 取token
     */
    @Override
    public void getToken(final AuthCallback authCallback) {
        Logger.error("Cm2AuthImplBase", "getToken appId: " + this.appId);
        // The callback is reached only through handleTokenResult, on whatever thread the SDK uses
        // for the listener.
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
            // A null reply throws here and is reported by the catch block.
            int code = jsonObject.optInt("resultCode", -1);
            String token = jsonObject.optString("token");

            String resp = jsonObject.toString();
            boolean success = false;
            // Only 103000 with a non-empty token gives status 2000. 105012 and 105013 still give
            // 2001 but name the operator as TELECOM_CODE or UNICOM_CODE. Any other code leaves
            // operator empty.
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
            // traceId becomes the request-id argument, and authType travels in the extras Bundle
            // under cm_authtype.
            String requestId = jsonObject.optString("traceId");
            String authTypeStr = jsonObject.optString("authType");
            Bundle ext = new Bundle();
            ext.putString("cm_authtype", authTypeStr);

            int status = success ? 2000 : 2001;
            authCallback.onResult(carrierType, resp, status, operator, code, msg, token, "", requestId, ext);
        } catch (Throwable ex) {
            Logger.error("Cm2AuthImplBase" , "cmcc getToken e:" + ex);
            String msg = ex.getMessage();
            // Unlike the other two parsers, this one passes a null rather than an empty response
            // when the reply itself was null.
            String resp = jsonObject == null ? null : jsonObject.toString();
            authCallback.onResult(carrierType, resp, 2001, "", -1, msg, "", "", "", null);
        }
    }

    /**
     * 一键登录
     */
    @Override
    public void login(final AuthCallback authCallback) {
        Logger.error("Cm2AuthImplBase", "login appId: " + this.appId);
        // The subclass sets the auth-page theme before calling this; the result arrives through
        // the listener.
        this.authHelper.loginAuth(this.appId, this.appKey, new ResultListener() {
            @Override
            public void onResult(boolean isUiSdk, int requestCode, JSONObject jsonObject) {
                parseLoginResult(jsonObject, authCallback);
            }
        });
    }
    /** 解析登录认证结果 **/
    protected void parseLoginResult(JSONObject jsonObject, AuthCallback authCallback) {
        try {
            Logger.trace("Cm2AuthImplBase", "cm loginAuth=" + jsonObject);
            // A null reply throws here, before any status is chosen, and the catch block then
            // reports 6001.
            String response = jsonObject.toString();
            String operator = "";
            int code = jsonObject.optInt("resultCode", -1);
            String token = jsonObject.optString("token");

            boolean success = false;
            // 103000, 200020 and 200040 all report operator MOBILE_CODE. Only 103000 with a
            // non-empty token sets success; any other code leaves operator empty.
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
            // resultDesc is preferred; desc is used when resultDesc is missing or empty.
            String errorMsg = jsonObject.optString("resultDesc");
            if(TextUtils.isEmpty(errorMsg)) {
                errorMsg = jsonObject.optString("desc");
            }
            String authTypeStr = jsonObject.optString("authType");
            Bundle ext = new Bundle();
            ext.putString("cm_authtype", authTypeStr);

            // Failure mapping: 200020 gives 6002, 200040 gives 6003, 103119 gives 2017, 103902
            // gives 6006, and anything else gives 6001. For example, 103000 with an empty token
            // gives 6001 while still naming MOBILE_CODE.
            int status = success ? 6000 : 6001;
            if(!success) {
                if(code == 200020) {
                    status = 6002;
                } else if(code == 200040) {
                    status = 6003;
                } else if(code == 103119) {
                    status = 2017;
                } else if(code == 103902){
                    status = 6006;
                }  else {
                    status = 6001;
                }
            }

            // Login passes an empty request id, whereas handleTokenResult forwards traceId.
            authCallback.onResult(carrierType, response, status, operator, code, errorMsg, token, "", "", ext);
        } catch (Throwable ex) {
            Logger.traceWithThrowable("Cm2AuthImplBase", "cmcc loginAuth e:" , ex);
            String msg = jsonObject == null ? "" : jsonObject.toString();
            String errorMessage = ex.getMessage();
            authCallback.onResult(carrierType, msg, 6001, "", -1, errorMessage, "", "", "", null);
        }
    }
    /**
     * Lets a subclass choose the concrete type that getInstance builds and wires up.
     */
    public interface Cm2AuthFactory {
        public Cm2AuthImplBase create(Context context);
    }
}
