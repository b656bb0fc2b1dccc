package com.sp.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.XDeviceManager;

import java.security.SecureRandom;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform gateway's envelope. A request posts one form field, data, to BASE_URL + route;
 * data seals the JSON of the common fields and the request's own fields. Sealed means the JSON
 * array [iv, cipher]: iv 16 random characters, cipher the JSON's AES/CBC with ENCRYPT_KEY and iv,
 * in Base64. The gateway answers each route with a reply sealed the same way (decode opens it).
 * <p>
 * Common fields: platform (3, Android), app_pack, device_imei, oaid (once known), session_id
 * (once logged in) and timestamp (seconds); a request's own field of the same name wins.
 */
public class ParamsGenerate {

    /**
     * Must be set before any request or decode; seal and decode both read it on every call.
     */
    public static String ENCRYPT_KEY;

    /**
     * The iv is 16 characters drawn from these 36, so each is one byte and there are 36^16 (about
     * 2^82.7) possible ivs.
     */
    private static final String IV_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context mContext;
    private final boolean mCommon;
    private final JSONObject mParams = new JSONObject();
    private String mRoute = "";

    public ParamsGenerate(Context context) {
        this(context, true);
    }

    /**
     * @param common false leaves the common fields out; the web cashier's request names its own
     */
    public ParamsGenerate(Context context, boolean common) {
        mContext = context;
        mCommon = common;
    }

    public static String getEncryptKey() {
        return ENCRYPT_KEY;
    }

    public void put(String key, Object value) {
        try {
            mParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sealed data of the request to the route. flag tells a query route (0) from one that
     * changes data (1); the gateway knows that from the route, so it is not sent.
     */
    public String getHttpParams(String route, int flag) {
        // getPrefixURL builds its address from this route, so call getHttpParams before it.
        mRoute = route;
        JSONObject data = new JSONObject();
        try {
            if (mCommon) {
                data.put("platform", 3);
                data.put("app_pack", mContext.getPackageName());
                data.put("device_imei", XDeviceManager.getInstance().getImei(mContext));
                data.put("oaid", XDeviceManager.getInstance().getOAID());
                // Left out before login rather than sent empty.
                if (!TextUtils.isEmpty(Constant.sessionId)) {
                    data.put("session_id", Constant.sessionId);
                }
                // Whole seconds: 12345 ms gives 12.
                data.put("timestamp", System.currentTimeMillis() / 1000);
            }
            // These are copied after the common fields, so a request's own field with the same
            // name overwrites the common one.
            for (Iterator<String> keys = mParams.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, mParams.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return seal(data.toString());
    }

    /** The address of the route last given to getHttpParams, below the base URL. */
    public String getPrefixURL(String baseUrl) {
        // Joins with exactly one slash: base "a/" with route "login" or "/login" gives "a/login".
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base + (mRoute.startsWith("/") ? mRoute : "/" + mRoute);
    }

    private static String seal(String json) {
        char[] iv = new char[16];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = IV_CHARS.charAt(RANDOM.nextInt(IV_CHARS.length()));
        }
        String ivText = new String(iv);
        // The iv travels in clear as the first array element, and decode reads it back from there.
        return new JSONArray().put(ivText).put(AESEncryptor.encrypt(ENCRYPT_KEY, ivText, json)).toString();
    }

    /** Opens a sealed gateway reply; throws when the reply is not one. */
    public static String decode(String sealed) throws JSONException {
        // Throws JSONException unless the reply is a JSON array with strings at index 0 and 1.
        JSONArray array = new JSONArray(sealed);
        String json = AESEncryptor.decrypt(ENCRYPT_KEY, array.getString(1), array.getString(0));
        // A null result becomes an exception, so callers handle a bad reply through one failure
        // path.
        if (json == null) {
            throw new JSONException("reply not sealed with the client key");
        }
        return json;
    }
}
