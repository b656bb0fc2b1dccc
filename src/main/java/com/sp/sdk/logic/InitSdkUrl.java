/*
 * Resolves the SDK base URL for a caller and holds helpers for domain lookup. A singleton keeps
 * the last callback, the domain list JSON and a retry index between calls. getAvailableBaseUrl
 * answers at once with the configured SDK_URL through CallBack.availableBaseUrl, while
 * callBackFail moves urlIndex forward and calls it again until the list runs out, then reports
 * onFail. getJsonArr picks a domain list from stored preferences or a bundled asset, and getDomain
 * sends a GET with the parameters built by addParams. encrypt and decrypt convert between plain
 * text and Base64 AES cipher text using a string key.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;

public class InitSdkUrl {
    /**
     * One shared instance, so the fields below persist across calls and a second caller overwrites
     * the first caller's callback and list.
     */
    private static InitSdkUrl instance;

    private String jsonArr;
    private CallBack callBack;
    /**
     * Position in the domain list for the current round; only reset() sets it back to zero.
     */
    private int urlIndex = 0;
    /**
     * Length of the domain list that callBackFail compares urlIndex against.
     */
    private int listLenth;

    private InitSdkUrl() {

    }

    /**
     * Created lazily under the class lock, so concurrent first calls still get one instance.
     */
    public static synchronized InitSdkUrl getInstance() {
        if (instance == null) {
            instance = new InitSdkUrl();
        }
        return instance;
    }

    /**
     * Stores back and jsonArr for later retries, then hands the SDK_URL value from the base config
     * straight to back.availableBaseUrl on the calling thread; the domain list is not read here.
     */
    public void getAvailableBaseUrl(final Activity context, final String jsonArr, final CallBack back) {
        callBack = back;
        this.jsonArr=jsonArr;
        String baseUrl=MainSDK.mSdkBaseConfig.get("SDK_URL");
        String decKey=context.getResources().getString(XResourceUtil.getStringId(context,"dec_domain_key"));
        back.availableBaseUrl(baseUrl);
    }

    /**
     * Fails once urlIndex has reached the last index, otherwise advances and retries; e.g. with
     * listLenth 3, calls at index 0 and 1 move to 1 and 2 and retry, and the call at index 2
     * reports onFail.
     */
    private void callBackFail(Activity activity, CallBack back) {
        if (urlIndex >= listLenth - 1) {
            back.onFail("域名地址获取失败");
        } else {
            urlIndex++;
            if (urlIndex >= listLenth) {
                return;
            }
            getAvailableBaseUrl(activity, this.jsonArr, back);
        }
    }

    /**
     * Returns a JSON array string of domains: the stored main_services list when isMainUrl is
     * true, else the stored get_services list, falling back to main.json or domain.json read from
     * assets. Parsing first checks the stored value: text that is not a JSON array makes the
     * constructor throw and the catch returns the asset, while "[]" parses with length 0 and takes
     * the else branch to the same asset.
     */
    public String getJsonArr(boolean isMainUrl) {
        String mainJsonArr = (String) XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity, "main_services", "");
        String getSdkData = (String) XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity, "get_services", "");
        // 从正式服获取的域名
        if (isMainUrl) {
            try {
                JSONArray jsonArrTest = new JSONArray(mainJsonArr);
                if (!TextUtils.isEmpty(mainJsonArr) && jsonArrTest.length() > 0) {
                    return mainJsonArr;
                } else {
                    Log.d("SPSDK", "assets下的json文件中的main服务域名" + mainJsonArr);
                    return XCommUtil.getJson("main.json", MainController.getInstance().mGameActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return XCommUtil.getJson("main.json", MainController.getInstance().mGameActivity);
            }
        } else {
            //从更新域名获取的
            try {
                JSONArray jsonArrTest = new JSONArray(getSdkData);
                if (!TextUtils.isEmpty(getSdkData) && jsonArrTest.length() > 0) {
                    Log.d("SPSDK", "本地存储的get服务" + getSdkData);
                    return getSdkData;
                } else {
                    Log.d("SPSDK", "获取assets下的json文件中的get服务域名" + mainJsonArr);
                    return XCommUtil.getJson("domain.json", MainController.getInstance().mGameActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return XCommUtil.getJson("domain.json", MainController.getInstance().mGameActivity);
            }
        }
    }

    /**
     * Logs the host and sends a GET to it with the standard parameter set; the response goes to
     * callback.
     */
    private void getDomain(String host, OKHttpCallback callback) {
        Log.d("SPSDK", "当前请求服务域名" + host);
        OkHttpParams okParams = new OkHttpParams();
        addParams(okParams);
        OkHttp.getInstance(MainController.getInstance().mGameActivity).get(host, okParams, callback);
    }

    /**
     * SDK version, platform, game id, channel and package name are always sent; device id, model,
     * OS, carrier, CPU and network are added only when the stored IS_AGREE_LOGIN_SCHEME flag is
     * true, which defaults to false.
     */
    private void addParams(OkHttpParams okParams) {
        okParams.put("sdk_ver", MainSDK.getSdkBaseConfig().get("SDK_VERSION"));
        okParams.put("platform", "3");
        okParams.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
        okParams.put("channel", MasterAPI.getInstance().getGameParams().getReferer()); // 渠道值标识
        boolean isAgreePoliy = (boolean) XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity, Constant.IS_AGREE_LOGIN_SCHEME, false);
        if (isAgreePoliy) {
            okParams.put("device_imei", XDeviceManager.getInstance().getImei(MainController.getInstance().mGameActivity));
            okParams.put("device_model", XDevicesUtil.getPhoneModel());
            okParams.put("device_os", "Android " + XDevicesUtil.getSysVersion());
            okParams.put("device_isp", String.valueOf(XDevicesUtil.getCarrierType(MainController.getInstance().mGameActivity)));
            okParams.put("device_cpuinfo", XDevicesUtil.getCpuName());
            okParams.put("device_network", XDevicesUtil.buildNetworkState(MainController.getInstance().mGameActivity));
        }
        okParams.put("app_pack", MainController.getInstance().mGameActivity.getPackageName());
    }


    /**
     * Result sink for getAvailableBaseUrl: either a base host, or a failure message once the
     * domain list is exhausted.
     */
    public interface CallBack {
        void availableBaseUrl(final String baseHost);

        void onFail(String msg);
    }

    /**
     * Restarts the domain round from the first entry; call this before a new lookup, because the
     * singleton keeps urlIndex.
     */
    public void reset() {
        urlIndex = 0;
    }

    /**
     * Base64-decodes the input and AES-decrypts it with the UTF-8 bytes of key as the raw key, so
     * the key must be 16, 24 or 32 bytes. Returns null for a null key and for any failure, such as
     * a bad key length, wrong key or bad padding, which is only logged.
     */
    public static String decrypt(String string, String key) {
        if (key == null) {
            return null;
        }
        try {
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64.decodeBase64(string.getBytes());
            try {
                // Errors caught here come from decrypting the payload and are logged apart from
                // the key and cipher setup errors caught outside.
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, "utf-8");
                LogUtil.d("dec  url == " + originalString);
                return originalString;
            } catch (Exception e) {
                Log.e("spsdk", "解析aes字符串异常，请检查清单文件配置" + e.toString());
                return null;
            }
        } catch (Exception ex) {
            Log.e("spsdk", "解析aes字符串异常" + ex.toString());
            return null;
        }
    }

    /**
     * AES加密
     *
     * @param str 明文
     * @param key 秘钥key
     * @return Base64编码的密文
     */
    public static String encrypt(String str, String key) {
        // Same key rules as decrypt; any failure, including a null str or key or a key length that
        // AES rejects, returns null.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化
            byte[] bStr = str.getBytes("utf-8");
            byte[] enCodeFormat = cipher.doFinal(bStr);
            // The cipher bytes are Base64 encoded so the result is printable text that decrypt can
            // reverse.
            return new String(Base64.encodeBase64(enCodeFormat));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
