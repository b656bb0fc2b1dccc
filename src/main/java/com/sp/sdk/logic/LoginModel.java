/*
 * Handles login, registration, password, phone-binding, real-name and account-list requests from
 * an H5 page or the native login page. Most requests become a POST built by ParamsGenerate and
 * sent through OkHttp to Constant.BASE_URL. Replies go back as app-local broadcasts with action
 * ACTION_JS_CALLBACK_RESULT, tagged with the request's "method_name". When that name is "Native",
 * the com.sp.loginpage screen also gets a broadcast. A successful login may pass real-name
 * verification (AccSecurityDialog) and the login dialog's isCanEnterGame check before finishLogin
 * and loginComplete save the account, store the session and call the MasterAPI login callback.
 * mCallbackMethodName and mResponseStr are shared by all requests, so a late reply is reported
 * under whichever method name the most recent request set.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.plugin.utils.CommonUtils;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.NativeCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.IAdultAnti;
import com.sp.sdk.view.SPLogin;
import com.sp.sdk.view.SetPswDialog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves many requests on one Activity, which supplies resources, preferences, the UI
 * thread and the broadcast sender; the fields below carry state from a request to its asynchronous
 * reply.
 */
public class LoginModel {

    private Activity mActivity;
    private SPLogin spLogin;
    /**
     * Set from finishLogin's hasSetLoginPsw argument and read by loginComplete on phone logins:
     * when true, the account is saved with an empty password, and loginComplete then resets the
     * flag to false.
     */
    private boolean isOnlySaveUsername;
    /**
     * The raw server reply, or an error JSON built by errorTip, that later broadcasts send as
     * "resultStr"; phoneLogin, login, register, logout and errorTip all overwrite it.
     */
    private String mResponseStr;//调用callback方法传参几个返回的结果字符串
    /**
     * Overwritten by every request that reads "method_name". The value "Native" makes errorTip,
     * getCode, loginComplete and registerComplete also notify the login page.
     */
    private String mCallbackMethodName;//调用callback方法名作为返回结果的属性


    public LoginModel(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * setPackage limits delivery to receivers in this app's own package, so both the H5 bridge and
     * the login page receive results from here.
     */
    private void sendAppBroadcast(Intent intent) {
        intent.setPackage(mActivity.getPackageName());
        mActivity.sendBroadcast(intent);
    }


    /**
     * Reports a failure. The H5 side always receives a JSON string, and the native login page also
     * receives a readable message. Example: "timeout" becomes mResponseStr
     * {"status":-1,"msg":"timeout"} and the native tip "timeout[错误码: -1]". A server reply
     * {"status":3,"msg":"bad"} is forwarded unchanged and becomes the tip "bad[错误码: 3]".
     */
    private void errorTip(String errorMsg) {
        // Stays -1 whenever errorMsg is plain text rather than a JSON reply.
        int errorCode = -1;
        //为了兼容下所有的操作 如果后台返回的结果不是码数据则当前对象组装一个
        try {
            // Text starting with "{" is taken to be a server JSON reply and passed through
            // untouched; anything else is wrapped as the msg of a status -1 object.
            if (errorMsg.startsWith("{")) {
                mResponseStr = errorMsg;
            } else {
                //组装结果
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", -1);
                jsonObject.put("msg", errorMsg);
                mResponseStr = jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "h5_result");
        intent.putExtra("methodName", mCallbackMethodName);
        intent.putExtra("resultStr", mResponseStr);
        sendAppBroadcast(intent);
        //处理之前loginPage调用返回提示信息在此处
        if ("Native".equals(mCallbackMethodName)) {
            if (errorMsg != null && errorMsg.startsWith("{")) {
                try {
                    JSONObject jsonObject = new JSONObject(errorMsg);
                    errorMsg = jsonObject.optString("msg");
                    errorCode = jsonObject.optInt("status");
                } catch (JSONException e) {
                    // A reply that looked like JSON but does not parse gets a fixed message, while
                    // errorCode stays -1.
                    errorMsg = "操作失败";
                }

            }
            errorMsg = errorMsg + "[错误码: " + errorCode + "]";
            Intent _intent = new Intent();
            _intent.setAction("com.sp.loginpage");
            _intent.putExtra("Native", "error_tip");
            _intent.putExtra("msg", errorMsg);
            sendAppBroadcast(_intent);
        }
    }

    /**
     * Asks the server to send an SMS captcha for phone login. It uses the same cellphone openid
     * path as phoneLogin, and send_captcha=1 tells the two apart. Status 0 broadcasts the raw
     * reply (plus "verification_code" to the native page). Any other status, and any unparsable
     * reply, goes through errorTip.
     */
    public void getCode(JSONObject json, final ParamsGenerate paramsGenerate) {
        final String username = json.optString("phone");
        // Stored in the shared field, so the anonymous callback below reads whatever value the
        // field holds when the reply arrives.
        mCallbackMethodName = json.optString("method_name");
        paramsGenerate.put("username", username);
        paramsGenerate.put("send_captcha", 1);
        String data = paramsGenerate.getHttpParams("/login/openid/!/type/cellphone", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        // The true argument is what bindRequest calls isCacheData; the same value is passed in
        // every request in this class.
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object data) {
                try {
                    Log.i("SPH5", "resultStr : " + resultStr);
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int status = jsonObject.optInt("status");
                    if (status == 0) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_JS_CALLBACK_RESULT");
                        intent.putExtra("type", "h5_result");
                        intent.putExtra("methodName", mCallbackMethodName);
                        intent.putExtra("resultStr", resultStr);
                        sendAppBroadcast(intent);
                        //处理之前loginPage调用返回提示信息在此处
                        if ("Native".equals(mCallbackMethodName)) {
                            Intent _intent = new Intent();
                            _intent.setAction("com.sp.loginpage");
                            _intent.putExtra("Native", "verification_code");
                            sendAppBroadcast(_intent);
                        }
                    } else {
                        errorTip(resultStr);
                    }

                } catch (JSONException e) {
                    // An empty body reports the parser's exception message. A non-JSON body is
                    // forwarded as text, which errorTip wraps as the msg of a status -1 result.
                    if (TextUtils.isEmpty(resultStr)) {
                        errorTip(e.getMessage());
                    } else {
                        errorTip(resultStr);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                errorTip(e.getMessage());

            }
        });
    }

    /**
     * 忘记密码 获取验证码
     */
    public void getCode2(JSONObject json, final NativeCallback callback) {
        // Forgot-password captcha step. The step string is sent as given. Only when it equals "0"
        // is the user's captcha added. optString returns "" rather than null for an absent key, so
        // the equals call here cannot receive null.
        final String step = json.optString("step");
        mCallbackMethodName = json.optString("method_name");
        // Builds its own ParamsGenerate instead of taking one from the caller, so nothing put by a
        // previous request is carried over.
        final ParamsGenerate paramsGenerate = new ParamsGenerate(mActivity);
        paramsGenerate.put("type", "phone");
        paramsGenerate.put("step", step);
        paramsGenerate.put("username", json.optString("username"));
        if (step.equals("0")) {
            paramsGenerate.put("captcha", json.optString("captcha"));
        }
        String data = paramsGenerate.getHttpParams("/user/center/get_pass", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        Log.i("SPH5", "send_url : " + send_url);
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object data) {
                Log.i("SPH5", "resultStr : " + resultStr);
                // The NativeCallback (may be null) and the H5 broadcast both receive the raw reply
                // whatever its status; only transport failures reach errorTip.
                if (callback != null) {
                    callback.onResult(resultStr);
                }
                Intent intent = new Intent();
                intent.setAction("ACTION_JS_CALLBACK_RESULT");
                intent.putExtra("type", "h5_result");
                intent.putExtra("methodName", mCallbackMethodName);
                intent.putExtra("resultStr", resultStr);
                sendAppBroadcast(intent);
            }

            @Override
            public void onFailure(Exception e) {
                errorTip(e.getMessage());
            }
        });
    }

    /**
     * 获取密码 （忘记密码 快捷修改密码）
     *
     * @param json
     * @param paramsGenerate
     */
    public void getPassword(JSONObject json, ParamsGenerate paramsGenerate, final NativeCallback callback) {
        // Final forgot-password step on the same get_pass path, sending the code and the new
        // password for the given username and step.
        String code = json.optString("code");
        String password = json.optString("password");
        String username = json.optString("username");
        // Held in a final local rather than the shared field, so the success broadcast keeps this
        // request's name even if another request changes mCallbackMethodName meanwhile; the
        // failure path still uses the field through errorTip.
        final String methodName = json.optString("method_name");

        paramsGenerate.put("type", "phone");
        paramsGenerate.put("step", json.optString("step"));
        paramsGenerate.put("code", code);
        paramsGenerate.put("password", password);
        paramsGenerate.put("username", username);
        String data = paramsGenerate.getHttpParams("/user/center/get_pass", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object data) {
                Log.i("SPH5", "resultStr : " + resultStr);
                Log.i("SPH5", "data : " + data);
                if (callback != null) {
                    callback.onResult(resultStr);
                }
                Intent intent = new Intent();
                intent.setAction("ACTION_JS_CALLBACK_RESULT");
                intent.putExtra("type", "h5_result");
                intent.putExtra("methodName", methodName);
                intent.putExtra("resultStr", resultStr);
                sendAppBroadcast(intent);
            }

            @Override
            public void onFailure(Exception e) {
                errorTip(e.getMessage());
            }
        });
    }

    /**
     * Remembers the dialog that started the phone login, so loginDialog and handlerAntiaddiction
     * act on it, and the latter can dismiss it before showing the set-password dialog.
     */
    public void phoneLogin(Context _context, JSONObject json, final ParamsGenerate paramsGenerate, SPLogin spLogin) {
        this.spLogin = spLogin;
        phoneLogin(_context, json, paramsGenerate);
    }

    /**
     * 手机登录
     *
     * @param json
     * @param paramsGenerate
     */
    public void phoneLogin(final Context context, JSONObject json, final ParamsGenerate paramsGenerate) {
        // Phone-plus-captcha login. On status 0 it saves the login token, marks a phone login,
        // then either opens real-name verification or goes straight to the anti-addiction check. A
        // nonzero status goes to errorTip.
        final String username = json.optString("username");
        String captcha = json.optString("captcha");
        mCallbackMethodName = json.optString("method_name");
        paramsGenerate.put("username", username);
        paramsGenerate.put("captcha", captcha);
        // The device IMEI comes from XDeviceManager and is sent with the login.
        paramsGenerate.put("device_imei", XDeviceManager.getInstance().getImei(mActivity));
        String data = paramsGenerate.getHttpParams("/login/openid/!/type/cellphone", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        final String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        // The generic type makes OKHttpCallback hand over the reply already parsed as
        // LoginUserInfo; the constructor string is the localized "sp_login_loding" text.
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback<LoginUserInfo>(mActivity.getString(XResourceUtil.getStringId(mActivity, "sp_login_loding"))) {
            @Override
            public void onSuccess(String resultStr, LoginUserInfo loginUserInfo) {

                if (loginUserInfo.getStatus() == 0) {
                    // A login that also registered a new user is reported to the ad_register
                    // statistic with type "mobile", the same shape registerUpload builds.
                    if (loginUserInfo.getRegister()) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username", username);
                            jsonObject.put("isOk", true);
                            jsonObject.put("type", "mobile");
                            //注册统计
                            MasterAPI.getInstance().ADPush("ad_register", jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    String _token = loginUserInfo.getUser().getLoginToken();
                    // The token is stored under the username plus "_token", e.g. user "u1" gives
                    // key "u1_token".
                    XPreferenceUtil.savePreference(context, loginUserInfo.getUser().getUsername() + "_token", _token);
                    XPreferenceUtil.savePreference(context, "phone_login_state", true);
                    mResponseStr = resultStr;

                    // PHONE_LOGIN changes later steps: loginComplete may skip saving the password,
                    // and idCardVerify finishes with an empty password.
                    MasterAPI.getInstance().loginState = MasterAPI.PHONE_LOGIN;
                    String idCard = loginUserInfo.getUser().getIdCard();
                    LoginResult loginResult = getLoginResult(loginUserInfo);

                    //是否需要实名认证，1 表示需要
                    if (1 == MasterAPI.getInstance().mIsIdcardVerify) {
                        if (TextUtils.isEmpty(idCard)) {
                            idCardVerify(loginUserInfo, "");
                        } else {
                            handlerAntiaddiction(loginUserInfo);
                        }
                    } else {
                        handlerAntiaddiction(loginUserInfo);
                    }
                } else {
                    errorTip(resultStr);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                ToastUtils.toastShort(mActivity, e.getMessage());
                errorTip(e.getMessage());
                teaLoginUpload("");
            }
        });
    }

    /**
     * The login dialog: the one that started a phone login, else the one MasterAPI shows.
     */
    private SPLogin loginDialog() {
        return spLogin != null ? spLogin : MasterAPI.getInstance().getLoginDialog();
    }

    /**
     * Runs the login dialog's isCanEnterGame check, then finishes the login unless the
     * set-password dialog is needed.
     */
    private void handlerAntiaddiction(final LoginUserInfo loginUserInfo) {
        loginDialog().isCanEnterGame(new IAdultAnti() {
            @Override
            public void isCanEnterGame(boolean flag) {
                // A per-username boolean preference defaulting to false; modifyPassword sets it to
                // true for the last account after a successful password change.
                boolean isShowPswDialog = CommonUtils.getPreference(mActivity, loginUserInfo.getUser().getUsername(), false);
                // Either a registered device, or an unregistered one whose preference is true,
                // goes to finishLogin with hasSetLoginPsw true. Only an unregistered device with
                // the preference still false gets the set-password dialog.
                if (loginUserInfo.isRegisterDevice()) { // 注册过
                    finishLogin(loginUserInfo, true, "");
                } else { //没有注册过
                    if (!isShowPswDialog) {
                        // Only the dialog stored by the four-argument phoneLogin is dismissed;
                        // loginDialog's MasterAPI fallback is not.
                        if (spLogin != null && spLogin.isShowing()) {
                            spLogin.dismiss();
                        }
                        showSetPasswordDialog(loginUserInfo);
                    } else {
                        finishLogin(loginUserInfo, true, "");
                    }
                }
            }
        });
    }

    /**
     * Final step shared by the phone, anti-addiction and real-name paths. It copies hasSetLoginPsw
     * into isOnlySaveUsername, rebuilds the websocket URL, stores profile preferences, then calls
     * loginComplete. It passes the given password, or the encrypted IMEI when the password is
     * empty.
     */
    public void finishLogin(LoginUserInfo loginUserInfo, boolean hasSetLoginPsw, final String password) {
        isOnlySaveUsername = hasSetLoginPsw;
        String wss_host = loginUserInfo.getUser().getWssHost();
        String wss_port = loginUserInfo.getUser().getWssPort();
        if (!TextUtils.isEmpty(wss_host)) {
            if (wss_host.startsWith("wss://")) {
                Constant.WEBSOCKET_URL = wss_host + ":" + wss_port + Constant.WEBSOCKET_URLDATA;
            } else {
                Constant.WEBSOCKET_URL = "wss://" + wss_host + ":" + wss_port + Constant.WEBSOCKET_URLDATA;
            }
        }
        String idCard = loginUserInfo.getUser().getIdCard();
        final Account account = CommonUtil.getLoginAccount(loginUserInfo.getUser().getUsername());
        LoginResult loginResult = getLoginResult(loginUserInfo);
        // AESEncryptor applied to the device IMEI with ParamsGenerate.ENCRYPT_KEY and the fixed
        // string argument; login uses the same expression when no password is supplied.
        String encryptPsw = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, "f80d5eb262800d2b", XDeviceManager.getInstance().getImei(mActivity));
        XPreferenceUtil.savePreference(mActivity, "id_card", idCard);
        XPreferenceUtil.savePreference(mActivity, "phone", loginUserInfo.getUser().getPhone());
        // Clears the code-login marker after every finished login on this path.
        XPreferenceUtil.savePreference(mActivity, "iscodelogin", false);

        if (!TextUtils.isEmpty(password)) {
            loginComplete(loginResult, password);
        } else {
            loginComplete(loginResult, encryptPsw);
        }

    }

    /**
     * Copies the parsed reply into the LoginResult given to the SDK callback; realAuth is true
     * exactly when the user has a non-empty ID card.
     */
    private LoginResult getLoginResult(LoginUserInfo loginUserInfo) {
        LoginResult loginResult = new LoginResult();
        loginResult.setStatus(loginUserInfo.getStatus());
        loginResult.setUsername(loginUserInfo.getUser().getUsername());
        loginResult.setRealAuth(!TextUtils.isEmpty(loginUserInfo.getUser().getIdCard()));
        loginResult.setSessionId(loginUserInfo.getSessionId());
        loginResult.setToken(loginUserInfo.getUser().getToken());
        loginResult.setMsg(loginUserInfo.getMsg());
        loginResult.setTimestamp(loginUserInfo.getTimestamp());
        return loginResult;
    }

    private void showSetPasswordDialog(final LoginUserInfo loginUserInfo) {
        // The new dialog receives the full LoginUserInfo.
        SetPswDialog mSetPswDialog = new SetPswDialog(mActivity, loginUserInfo);
        mSetPswDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mSetPswDialog.show();
    }


    /**
     * 修改密码 已经处于登陆状态修改密码
     *
     * @param json
     * @param callback
     */
    public void modifyPassword(JSONObject json, final NativeCallback callback) {
        // Changes the password of a logged-in user. The callback always receives the raw reply. On
        // status 0 the last login account is marked in preferences, its stored password is cleared
        // and saved, and a logout is posted to the UI thread.
        String oldPwd = json.optString("old_password");
        String newPwd = json.optString("password");
        String modily_method_name = json.optString("method_name");
        ParamsGenerate paramsGenerate = new ParamsGenerate(mActivity);
        paramsGenerate.put("password", newPwd);
        paramsGenerate.put("old_password", oldPwd);
        String data = paramsGenerate.getHttpParams("/user/center/edit_pass", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String modify_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(modify_url, okHttpParams, true, new OKHttpCallback("修改中...") {
            @Override
            public void onSuccess(String resultStr, Object data) {

                if (callback != null) {
                    callback.onResult(resultStr);
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int status = jsonObject.optInt("status");
                    if (status == 0) {
                        Account lastLoginAccount = CommonUtil.getLastLoginAccount();
                        if (lastLoginAccount != null) {
                            // Setting this username preference to true makes handlerAntiaddiction
                            // skip the set-password dialog on later unregistered-device logins.
                            CommonUtils.savePreference(mActivity, lastLoginAccount.getUserName(), true);
                            lastLoginAccount.setPassword("");
                            CommonUtil.saveLoginAccount(lastLoginAccount);
                        }

                        // MainController.logout is posted with runOnUiThread rather than called
                        // directly from the HTTP callback.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                //修改成功 重新开始界面登陆
                                MainController.getInstance().logout();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This broadcast carries no methodName extra, unlike most results in this class.
                Intent intent = new Intent();
                intent.setAction("ACTION_JS_CALLBACK_RESULT");
                intent.putExtra("type", "h5_result");
                intent.putExtra("resultStr", resultStr);
                sendAppBroadcast(intent);
            }

            @Override
            public void onFailure(Exception e) {
                errorTip(e.getMessage());
            }
        });

    }

    /**
     * 绑定
     *
     * @param json
     * @param callback
     */
    public void bindingPhone(JSONObject json, final NativeCallback callback) {
        // Binds a phone with a captcha and step. The callback and the H5 broadcast get the raw
        // reply whatever its status; the method name is captured as a final local for the success
        // broadcast.
        final String phone = json.optString("binding_phone");
        String code = json.optString("binding_code");
        String step = json.optString("step");
        final String binding_methodName = json.optString("method_name");
        ParamsGenerate paramsGenerate = new ParamsGenerate(mActivity);
        paramsGenerate.put("phone", phone);
        paramsGenerate.put("captcha", code);
        paramsGenerate.put("step", step);
        String data = paramsGenerate.getHttpParams("/user/center/cellphone", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String binding_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(binding_url, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object data) {
                if (callback != null) {
                    callback.onResult(resultStr);
                }
                Intent intent = new Intent();
                intent.setAction("ACTION_JS_CALLBACK_RESULT");
                intent.putExtra("type", "h5_result");
                intent.putExtra("methodName", binding_methodName);
                intent.putExtra("resultStr", resultStr);
                sendAppBroadcast(intent);
            }

            @Override
            public void onFailure(Exception e) {
                errorTip(e.getMessage());
            }
        });
    }

    /**
     * 对外提供的http请求
     *
     * @param url      请求的接口
     * @param json     请求携带的参数
     * @param callback 接口的回调
     */
    public void call(String url, JSONObject json, final NativeCallback callback) {
        // Copies each top-level key of json into the request as a string. A JSONException stops
        // the copy at the failing key, and the request is still sent with the keys copied so far.
        ParamsGenerate paramsGenerate = new ParamsGenerate(mActivity);
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                paramsGenerate.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = paramsGenerate.getHttpParams(url, 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String call_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        // Results reach only the NativeCallback; no H5 broadcast is sent on success, and failures
        // go to errorTip under the current shared method name.
        bindRequest(call_url, okHttpParams, true, callback);
    }

    /**
     * 获取验证码
     *
     * @param isBindingPhone
     * @param json
     * @param callback
     */
    public void getCaptcha(int isBindingPhone, JSONObject json, NativeCallback callback) {
        // Selector values: 1 is the bind captcha, 2 the current-phone captcha, 3 the new-phone
        // captcha. Any other value sends nothing and never calls the callback.
        if (isBindingPhone == 1) {
            call("/user/phone/send_bind_captcha", json, callback);
        } else if (isBindingPhone == 2) {
            call("/user/phone/send_user_phone_captcha", json, callback);
        } else if (isBindingPhone == 3) {
            call("/user/phone/send_new_phone_captcha", json, callback);
        }
    }

    /**
     * Shared by every call() request: success hands the raw reply to the callback if it is not
     * null, and failure goes to errorTip.
     */
    private void bindRequest(String url, OkHttpParams okHttpParams, boolean isCacheData, final NativeCallback callback) {
        OkHttp.getInstance(mActivity).post(url, okHttpParams, isCacheData, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object data) {
                if (callback != null) {
                    callback.onResult(resultStr);
                }
            }

            @Override
            public void onFailure(Exception e) {
                errorTip(e.getMessage());
            }
        });
    }

    /**
     * 更换绑定手机
     *
     * @param isBindingPhone
     * @param json
     * @param callback
     */
    public void bindCellPhone(int isBindingPhone, JSONObject json, NativeCallback callback) {
        // Selector values: 1 binds a phone, 2 changes the bound phone; any other value sends
        // nothing.
        if (isBindingPhone == 1) {
            call("/user/phone/bind_cellphone", json, callback);
        } else if (isBindingPhone == 2) {
            call("/user/phone/change_cellphone", json, callback);
        }
    }

    /**
     * 验证验证码是否匹配
     */
    public void checkCaptcha(JSONObject json, NativeCallback callback) {
        call("/user/phone/check_user_phone_captcha", json, callback);
    }


    /**
     * 绑定身份证
     *
     * @param json
     * @param callback
     */
    public void bdIDCard(JSONObject json, final NativeCallback callback) {
        // Submits a name and ID card for certification. The callback and the H5 broadcast receive
        // the raw reply whatever its status; the method name goes through the shared field.
        String name = json.optString("bd_name");
        String idCard = json.optString("bd_idcard");
        mCallbackMethodName = json.optString("method_name");
        ParamsGenerate paramsGenerate = new ParamsGenerate(mActivity);
        paramsGenerate.put("name", name);
        paramsGenerate.put("id_card", idCard);
        String data = paramsGenerate.getHttpParams("/user/center/certification", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback("认证中...") {
            @Override
            public void onSuccess(String resultStr, Object data) {
                if (callback != null) {
                    callback.onResult(resultStr);
                }
                Intent intent = new Intent();
                intent.setAction("ACTION_JS_CALLBACK_RESULT");
                intent.putExtra("type", "h5_result");
                intent.putExtra("methodName", mCallbackMethodName);
                intent.putExtra("resultStr", resultStr);
                sendAppBroadcast(intent);
            }

            @Override
            public void onFailure(Exception e) {
                errorTip(e.getMessage());
            }
        });
    }

    /**
     * Sends the locally stored, non-deleted accounts to H5 as a JSON array. Each account is
     * serialized by Gson and re-parsed into a JSONObject. An empty list sends "[]", and a parse
     * error sends the accounts converted before it.
     */
    public void getAccount(JSONObject json) {
        String getAccount_methodName = json.optString("method_name");
        List<Account> notDeleteAccounts = CommonUtil.getNotDeleteAccounts();
        JSONArray jsonArray = new JSONArray();
        try {
            if (notDeleteAccounts.size() > 0) {
                for (Account account : notDeleteAccounts) {
                    Gson gson = new Gson();
                    //把java对象转化成String类型的json
                    String jsonStr = gson.toJson(account);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    jsonArray.put(jsonObject);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "h5_result");
        intent.putExtra("methodName", getAccount_methodName);
        intent.putExtra("resultStr", jsonArray.toString());
        sendAppBroadcast(intent);
    }

    /**
     * Deletes the named local account, then broadcasts the remaining accounts exactly as
     * getAccount does, so the H5 list refreshes in one round trip.
     */
    public void deleteAccount(JSONObject json) {
        String deletedUserName = json.optString("username");
        String deleteAccount_methodName = json.optString("method_name");
        CommonUtil.deleteLoginAccount(deletedUserName);
        List<Account> notDeleteAccounts = CommonUtil.getNotDeleteAccounts();
        JSONArray jsonArray = new JSONArray();
        try {
            if (notDeleteAccounts.size() > 0) {
                for (Account account : notDeleteAccounts) {
                    Gson gson = new Gson();
                    //把java对象转化成String类型的json
                    String jsonStr = gson.toJson(account);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "h5_result");
        intent.putExtra("methodName", deleteAccount_methodName);
        intent.putExtra("resultStr", jsonArray.toString());
        sendAppBroadcast(intent);
    }

    /**
     * 登录 注册之后的登录
     *
     * @param json
     * @param paramsGenerate
     */
    public void login(JSONObject json, ParamsGenerate paramsGenerate) {
        // Username and password login. On status 0 it rebuilds the websocket URL and decides
        // between real-name verification and loginComplete. Status -1 or -5 gets a fixed
        // re-enter-password message. Any other status goes to errorTip with the raw reply.
        final String username = json.optString("username");
        String _psw = json.optString("password");
        // An empty password is replaced by the encrypted device IMEI, the same value finishLogin
        // passes to loginComplete when it has no password.
        final String password = TextUtils.isEmpty(_psw) ? AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, "f80d5eb262800d2b", XDeviceManager.getInstance().getImei(mActivity)) : _psw;
        mCallbackMethodName = json.optString("method_name");
        paramsGenerate.put("username", username);
        paramsGenerate.put("password", password);
        String data = paramsGenerate.getHttpParams("/login", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        final String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(String resultStr, LoginUserInfo loginUserInfo) {
                // Saved before the status check, so loginComplete's broadcast sends this exact
                // reply.
                mResponseStr = resultStr;
                if (loginUserInfo.getStatus() == 0) {

                    String wss_host = loginUserInfo.getUser().getWssHost();
                    String wss_port = loginUserInfo.getUser().getWssPort();
                    if (!TextUtils.isEmpty(wss_host)) {
                        if (wss_host.startsWith("wss://")) {
                            Constant.WEBSOCKET_URL = wss_host + ":" + wss_port + Constant.WEBSOCKET_URLDATA;
                        } else {
                            Constant.WEBSOCKET_URL = "wss://" + wss_host + ":" + wss_port + Constant.WEBSOCKET_URLDATA;
                        }
                    }

                    // The local copy decides verification: no local account, or one whose type is
                    // not "1", opens the dialog. loginComplete sets type "1" on every account it
                    // finishes.
                    Account account = CommonUtil.getLoginAccount(loginUserInfo.getUser().getUsername());
                    LoginResult loginResult = getLoginResult(loginUserInfo);
                    //是否需要实名认证，1 表示需要
                    if (1 == MasterAPI.getInstance().mIsIdcardVerify) {
                        //本地没有此账号
                        if (account == null) {
                            //弹出实名认证框
                            idCardVerify(loginUserInfo, password);
                        } else {
                            //本地已存有此账号,判断账号是否已经实名认证
                            // 1表示已认证
                            if (!"1".equals(account.getType())) {
                                //弹出实名认证框
                                idCardVerify(loginUserInfo, password);
                            } else {
                                //已实名认证
                                loginComplete(loginResult, password);
                            }
                        }
                    } else {
                        //无需实名认证
                        loginComplete(loginResult, password);
                    }
                } else if (loginUserInfo.getStatus() == -1 || loginUserInfo.getStatus() == -5) {
                    // errorTip wraps this text as status -1, so the server's own -5 code is not
                    // what the caller sees.
                    errorTip("账号信息已过期,请重新输入密码进行登陆");
                } else {
                    errorTip(resultStr);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                errorTip(e.getMessage());
                teaLoginUpload("");
            }
        });

    }

    /**
     * 登出
     * <p>
     * status=0
     * msg=”登出成功”
     */
    public void logout(JSONObject json) {
        // Logs out through MainController and always reports {"status":0,"msg":"登出成功"} to H5. "{}"
        // is sent only if building that JSON throws.
        mCallbackMethodName = json.optString("method_name");
        MainController.getInstance().logout();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", 0);
            jsonObject.put("msg", "登出成功");
            mResponseStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            mResponseStr = "{}";
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "h5_result");
        intent.putExtra("methodName", mCallbackMethodName);
        intent.putExtra("resultStr", mResponseStr);
        sendAppBroadcast(intent);
    }

    /**
     * 普通注册
     *
     * @param json
     * @param paramsGenerate
     */
    public void register(JSONObject json, final ParamsGenerate paramsGenerate) {
        // Plain registration. Status 0 runs registerComplete. Whatever the outcome, including a
        // parse error, the attempt is then reported to statistics as "quickRegister" with the
        // final success flag. Transport failures skip that report.
        final String username = json.optString("username");
        final String password = json.optString("password");
        mCallbackMethodName = json.optString("method_name");
        paramsGenerate.put("username", username);
        paramsGenerate.put("password", password);
        String data = paramsGenerate.getHttpParams("/register", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object data) {
                boolean status = false;
                try {
                    mResponseStr = resultStr;
                    JSONObject jsonObject = new JSONObject(resultStr);
                    status = jsonObject.optInt("status") == 0 ? true : false;
                    if (status) {
                        status = true;
                        registerComplete(false, username, password);
                    } else {
                        errorTip(resultStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorTip(e.getMessage());
                }
                registerUpload("quickRegister", username, status);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                errorTip(e.getMessage());
            }
        });

    }

    /**
     * Saves the account, publishes the session to the SDK login callback, marks the local account
     * as verified, and notifies H5 and the native login page.
     */
    private void loginComplete(LoginResult loginResult, String password) {
        if (MasterAPI.getInstance().loginState == MasterAPI.PHONE_LOGIN) {
            // For a phone login, the password is kept only when finishLogin was called with
            // hasSetLoginPsw false; the flag is then reset so the next login starts from false.
            if (!isOnlySaveUsername) {
                // Concatenating "" turns a null password into the text "null" before it is saved.
                CommonUtil.saveLoginAccount(mActivity, loginResult.getUsername(), password + "", "cslogin");
            } else {
                CommonUtil.saveLoginAccount(mActivity, loginResult.getUsername(), "", "cslogin");
            }
            isOnlySaveUsername = false;
        } else {
            CommonUtil.saveLoginAccount(mActivity, loginResult.getUsername(), password, "cslogin");
        }
        //获取回调内容并处理
        SPCallback<LoginResult> callback = MasterAPI.getInstance().getLoginCallback();
        // Without a registered SPCallback, the session id, token, timestamp and loginInfo
        // preferences are not written and MasterAPI's username is not set.
        if (callback != null) {
            String sessionId = loginResult.getSessionId();
            String token = loginResult.getToken();
            long timestamp = loginResult.getTimestamp();
            loginResult.setSessionId(sessionId);
            loginResult.setUsername(loginResult.getUsername());
            MasterAPI.getInstance().setUserName(loginResult.getUsername());
            XPreferenceUtil.savePreference(mActivity, "sessionId", sessionId);
            XPreferenceUtil.savePreference(mActivity, "token", token);
            XPreferenceUtil.savePreference(mActivity, "timestamp", timestamp + "");
            XPreferenceUtil.savePreference(mActivity, "loginInfo", new Gson().toJson(loginResult));
            // The first argument 1 is what every successful login here reports to the SDK
            // callback.
            callback.onSuccess(1, loginResult);
        }
        Account loginAccount = CommonUtil.getLoginAccount(loginResult.getUsername());
        //type=1 表示已完成实名认证
        if (loginAccount != null) {
            // Every account that reaches this point gets type "1", which login() reads next time
            // to skip the real-name dialog.
            loginAccount.setType("1");
            CommonUtil.saveLoginAccount(loginAccount, "cslogin");
        }
        //广播 对h5返回的结果封装
        teaLoginUpload(loginResult.getUsername());
        Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "h5_result");
        intent.putExtra("methodName", mCallbackMethodName);
        intent.putExtra("resultStr", mResponseStr);
        sendAppBroadcast(intent);
        if ("Native".equals(mCallbackMethodName)) {
            Intent _intent = new Intent();
            _intent.setAction("com.sp.loginpage");
            _intent.putExtra("Native", "phone_login");
            sendAppBroadcast(_intent);
        }
    }

    /**
     * Saves a freshly registered account under "csregister", then re-saves it with type "1" under
     * "cslogin". hasRealName false makes the broadcast type "h5_result_register" and adds the
     * username extra.
     */
    private void registerComplete(boolean hasRealName, String username, String password) {
        CommonUtil.saveLoginAccount(mActivity, username, password, "csregister");
        //type=1 表示已完成实名认证
        Account loginAccount = CommonUtil.getLoginAccount(username);
        if (loginAccount != null) {
            loginAccount.setType("1");
            CommonUtil.saveLoginAccount(loginAccount, "cslogin");
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", hasRealName ? "h5_result" : "h5_result_register");
        intent.putExtra("methodName", mCallbackMethodName);
        intent.putExtra("resultStr", mResponseStr);
        intent.putExtra("username", username);
        sendAppBroadcast(intent);
        if ("Native".equals(mCallbackMethodName)) {
            Intent _intent = new Intent();
            _intent.setAction("com.sp.loginpage");
            _intent.putExtra("Native", "quick_register");
            sendAppBroadcast(_intent);
        }
    }

    /**
     * 注册  接口回调上传到统计
     *
     * @param type
     * @param username
     * @param isSuccess
     */
    public void registerUpload(String type, String username, boolean isSuccess) {
        // Reports a registration attempt to MasterAPI's ad_register statistic as username, success
        // flag and registration type; a failure while building the JSON is only printed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("isOk", isSuccess);
            jsonObject.put("type", type);
            //注册统计
            MasterAPI.getInstance().ADPush("ad_register", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a "tea_agent" login event only when MainSDK.getJrttType() is 1 and the username
     * is non-empty.
     */
    private void teaLoginUpload(String username) {
        if (MainSDK.getJrttType() == 1 && !TextUtils.isEmpty(username)) {
            Intent intent = new Intent();
            intent.setAction("ACTION_JS_CALLBACK_RESULT");
            intent.putExtra("type", "tea_agent");
            intent.putExtra("username", username);
            sendAppBroadcast(intent);
        }
    }

    /**
     * 账号去实名认证时调用
     *
     * @param loginUserInfo
     */
    private void idCardVerify(final LoginUserInfo loginUserInfo, final String psw) {
        // Shows the real-name dialog on the UI thread. Only a result of type 1 continues, through
        // the anti-addiction check, to finishLogin; any other type leaves the login unfinished.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ToastUtils.clientToastShort(mActivity, "必须实名认证，才能正常登录游戏！");
                AccSecurityDialog dialog = new AccSecurityDialog(mActivity, false);
                dialog.setCertificationCallback(new CertificationCallback() {
                    @Override
                    public void onResult(int type, String info) {
                        if (type == 1) {
                            loginDialog().isCanEnterGame(new IAdultAnti() {
                                @Override
                                public void isCanEnterGame(boolean flag) {
                                    // A phone login finishes with hasSetLoginPsw true and no
                                    // password, so no password is stored. A password login passes
                                    // its password through, so loginComplete saves it.
                                    if (MasterAPI.getInstance().loginState == MasterAPI.PHONE_LOGIN) {
                                        finishLogin(loginUserInfo, true, "");
                                    } else {
                                        finishLogin(loginUserInfo, false, psw);
                                    }
                                }
                            });

                        }
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Requests a QR-code login ticket. On status 0 the login page receives the code uid and the
     * websocket host and port. Any other status only shows the server message as a toast.
     */
    public void getQrCode() {
        ParamsGenerate paramsGenerate = new ParamsGenerate(mActivity);
        String data = paramsGenerate.getHttpParams("/user/qrcode_auth/produce_qrcode", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object data) {
                LogUtil.d(Constant.TAG, data + "");
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 0) {
                        // A reply without a "data" object fails inside the try block and is only
                        // printed, so the login page gets no broadcast.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String qrcode_uid = jsonObject1.optString("qrcode_uid");
                        String wss_host = jsonObject1.optString("wss_host");
                        String wss_port = jsonObject1.optString("wss_port");
                        //发送广播通知登陆界面进行二维码登陆
                        Intent intent = new Intent();
                        intent.setAction("com.sp.loginpage");
                        intent.putExtra("Native", "qrcode_login");
                        intent.putExtra("qrlogin_code", qrcode_uid);
                        intent.putExtra("wss_host", wss_host);
                        intent.putExtra("wss_port", wss_port);
                        sendAppBroadcast(intent);
                    } else {
                        ToastUtils.toastShort(mActivity, msg);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures are only printed here: no toast, no errorTip.
                e.printStackTrace();
            }
        });

    }

    /**
     * 修改密码
     *
     * @param json
     * @param commonCallback
     */
    public void resetPassword(JSONObject json, final SPCommonCallback commonCallback) {
        // Sets a new password sending only "password", with no old password. The SPCommonCallback
        // must not be null: status 0 calls onSuccess with the server msg, other statuses call
        // onError, and a parse error calls onError with the exception message.
        String password = json.optString("password");
        ParamsGenerate paramsGenerate = new ParamsGenerate(mActivity);
        paramsGenerate.put("password", password);
        String data = paramsGenerate.getHttpParams("/user/center/edit_pass", 1);
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", data);
        String send_url = paramsGenerate.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback("修改中...") {

            @Override
            public void onSuccess(String result, Object data) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 0) {
                        commonCallback.onSuccess(msg);
                    } else {
                        commonCallback.onError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    commonCallback.onError(e.getMessage());
                }
                // Broadcast to H5 after the callback regardless of status, without a methodName
                // extra.
                Intent intent = new Intent();
                intent.setAction("ACTION_JS_CALLBACK_RESULT");
                intent.putExtra("type", "h5_result");
                intent.putExtra("resultStr", result);
                sendAppBroadcast(intent);
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures go only to errorTip; commonCallback is not called on this
                // path.
                errorTip(e.getMessage());
            }
        });
    }
}
