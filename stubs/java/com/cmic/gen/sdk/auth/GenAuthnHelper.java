/*
 * Stand-in for the carrier's one-tap sign-in SDK (not served by any registry). It answers from
 * the device itself: the number is the SIM's line number (masked on the way out), each token is
 * fresh, and the sign-in page is GenLoginAuthActivity. Answers arrive on the main thread.
 */
package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class GenAuthnHelper {
    public static final int CODE_OK = 103000;
    public static final int CODE_USER_CANCEL = 200020;
    public static final int CODE_NO_NUMBER = 102001;
    public static final int CODE_NO_APP = 102002;

    private static GenAuthnHelper instance;
    private static boolean debug;

    private Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AuthListener loginListener;
    private WeakReference<Activity> page;

    /**
     * One helper per process, bound to the given app's context.
     */
    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
    }

    /**
     * Pre-fetch: answers the masked number.
     */
    public void getPhoneInfo(String appId, String appKey, AuthListener listener) {
        JSONObject reply = check(appId, appKey);
        if (reply == null) {
            String number = lineNumber();
            reply = result(CODE_OK, "success");
            put(reply, "desc", true);
            put(reply, "securityphone", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        }
        answer(listener, reply);
    }

    /**
     * Number check without a page: answers a fresh token for this SIM.
     */
    public void mobileAuth(String appId, String appKey, AuthListener listener) {
        JSONObject reply = check(appId, appKey);
        answer(listener, reply != null ? reply : tokenReply());
    }

    /**
     * Opens the sign-in page; its login button answers the listener with a token.
     */
    public void loginAuth(String appId, String appKey, AuthListener listener) {
        JSONObject reply = check(appId, appKey);
        if (reply != null) {
            answer(listener, reply);
            return;
        }
        String number = lineNumber();
        loginListener = listener;
        Intent intent = new Intent(context, GenLoginAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(GenLoginAuthActivity.EXTRA_NUMBER, number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        context.startActivity(intent);
    }

    public void onPageShown(Activity activity) {
        page = new WeakReference<>(activity);
    }

    public void onLoginClicked() {
        AuthListener listener = loginListener;
        loginListener = null;
        answer(listener, tokenReply());
    }

    public void onPageCancelled() {
        AuthListener listener = loginListener;
        loginListener = null;
        answer(listener, result(CODE_USER_CANCEL, "user cancelled"));
    }

    public void quitAuthActivity() {
        Activity activity = page == null ? null : page.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        page = null;
    }

    /**
     * The stand-in keeps no pre-fetch state, so there is nothing to drop.
     */
    public void delScrip() {
    }

    /**
     * operatorType: 1 mobile, 2 unicom, 3 telecom, 0 unknown, from the SIM's MCC+MNC.
     */
    public JSONObject getNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = tm == null ? null : tm.getSimOperator();
        String type = "0";
        if (mccMnc != null && mccMnc.startsWith("460") && mccMnc.length() >= 5) {
            String mnc = mccMnc.substring(3, 5);
            if ("00 02 04 07 08 13".contains(mnc)) {
                type = "1";
            } else if ("01 06 09 10".contains(mnc)) {
                type = "2";
            } else if ("03 05 11 12".contains(mnc)) {
                type = "3";
            }
        }
        JSONObject json = new JSONObject();
        put(json, "operatorType", type);
        return json;
    }

    private JSONObject check(String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return result(CODE_NO_APP, "appId or appKey missing");
        }
        if (lineNumber().length() < 7) {
            return result(CODE_NO_NUMBER, "no line number on this SIM");
        }
        return null;
    }

    /**
     * The token carries the number it was issued for, as a carrier's token does for its server.
     */
    private JSONObject tokenReply() {
        String raw = lineNumber() + ":" + UUID.randomUUID();
        JSONObject reply = result(CODE_OK, "success");
        put(reply, "token", Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
        put(reply, "authType", "gateway");
        return reply;
    }

    /**
     * Reads the number stored on the SIM and removes "+86" (+8613812345678 gives 13812345678).
     * Many SIMs store no number, and without phone permission the SecurityException gives an empty
     * string, so check answers CODE_NO_NUMBER. The real SDK learns the number from the carrier
     * over mobile data instead.
     */
    private String lineNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number.replace("+86", "");
        } catch (SecurityException e) {
            return "";
        }
    }

    private static JSONObject result(int code, String desc) {
        JSONObject json = new JSONObject();
        put(json, "resultCode", code);
        put(json, "resultDesc", desc);
        put(json, "desc", desc);
        put(json, "traceId", UUID.randomUUID().toString());
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    private void answer(final AuthListener listener, final JSONObject reply) {
        if (debug) {
            Log.d("GenAuthnHelper", "answer " + reply);
        }
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthResult(reply.optInt("resultCode") == CODE_OK ? 0 : 1, reply);
                }
            });
        }
    }
}
