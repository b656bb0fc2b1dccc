package com.belreza.sdk.helper;

import android.text.TextUtils;

import com.belreza.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether each user has bound WeChat, as the auth reply's extension tells: bound when it is JSON with a non-empty
 * "openid".
 */
public class WechatHelper {

    private static WechatHelper instance;
    /**
     * Keyed by uid; each checkWxInfo call replaces the earlier answer for that uid.
     */
    private final Map<Integer, Boolean> bindWX = new HashMap<>();

    private WechatHelper() {
    }

    public static WechatHelper getInstance() {
        if (instance == null) {
            instance = new WechatHelper();
        }
        return instance;
    }

    public void checkWxInfo(int uid, String extension) {
        // An empty or non-JSON extension still records false, so an earlier true is overwritten.
        boolean bind = false;
        if (!TextUtils.isEmpty(extension)) {
            try {
                bind = !TextUtils.isEmpty(new JSONObject(extension).optString("openid"));
            } catch (Exception e) {
                LogUtils.w("checkWxInfo", extension, e);
            }
        }
        bindWX.put(uid, bind);
    }

    public boolean isBindWX(int uid) {
        // A uid that was never checked counts as not bound.
        return Boolean.TRUE.equals(bindWX.get(uid));
    }
}
