/*
 * Sets up the SDK from two asset properties files and keeps the parsed config in static fields.
 * init reads both files, failing fast when either is missing. It then fixes the review flag, the
 * base URL, the game parameters and the encryption key, and starts the ad system at once unless
 * the channel contains gdt. Other classes read the results through the static getters.
 */
package com.sp.sdk.core;

import android.content.Context;
import android.util.Log;

import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.Map;

public class MainSDK {

    /**
     * The static default is false, and init can only turn it on.
     */
    public static boolean isReview;
    public static Map<String, String> mSdkBaseConfig;
    public static Map<String, String> mGameConfig;
    private static int jrttStatus;
    private static int gdtStatus;
    private static int kuaishouStatus;
    private static int baiduStatus;


    public static void init(Context context, IChannelAPI iChannelAPI, boolean is_review) {
        mSdkBaseConfig = XCommUtil.getAssetPropConfig(context, "plugin_config.properties");
        // A null result from getAssetPropConfig is treated as a missing file and stops startup
        // with an unchecked exception.
        if (mSdkBaseConfig == null)
            throw new RuntimeException("文件'plugin_config.properties'未找到,请添加该文件至Assets目录下");

        mGameConfig = XCommUtil.getAssetPropConfig(context, "game_config.properties");
        if (mGameConfig == null)
            throw new RuntimeException("文件'game_config.properties'未找到,请添加该文件至Assets目录下");

        MainController.getInstance().setChannelAPI(iChannelAPI);

        String base_url, referer;
        String spChannel = mGameConfig.get("SP_CHANNEL");
        String gameId = mGameConfig.get("GAME_ID");
        // An explicit true from the caller wins; otherwise IS_REVIEW must be exactly the string 1.
        // Neither branch sets false.
        if (is_review) {
            MainSDK.isReview = is_review;
        } else {
            if ("1".equals(mGameConfig.get("IS_REVIEW"))) {
                MainSDK.isReview = true;
            }
        }

        base_url = mSdkBaseConfig.get("SDK_URL");

        String ptkey = context.getResources().getString(XResourceUtil.getStringId(context, "dec_domain_key"));
        // Stored globally so that later requests, such as the login in WebSocketCase, build their
        // URL from this value.
        Constant.BASE_URL = base_url;

        AdSystem.getInstance().getAdChannel(context);
        //设置游戏参数
        GameParams params = new GameParams();
        params.setGameId(gameId);
        params.setReferer(spChannel);
        MasterAPI.getInstance().setGameParams(params);

        // referer is reassigned from the ad system rather than kept as SP_CHANNEL, and this value
        // decides whether init runs below.
        referer = AdSystem.getInstance().getSpChannel(context);
        String pupuKey = context.getResources().getString(XResourceUtil.getStringId(context, "pupu_client_id"));
        ParamsGenerate.ENCRYPT_KEY = pupuKey;
        //非广点通渠道在此进行sdk初始化
        if (!referer.contains("gdt")) {
            AdSystem.getInstance().init(context);
            Log.d("SPSDK", "baidu/uc/jrtt/kuaishou+++====+++init..");
        }


    }

    /**
     * Returns the map itself, so callers see, and can change, the shared config; it is null before
     * init.
     */
    public static Map<String, String> getSdkBaseConfig() {
        return mSdkBaseConfig;
    }

    public static Map<String, String> getGameConfig() {
        return mGameConfig;
    }


    /**
     * These status getters return static int fields, which start at 0.
     */
    public static int getJrttType() {
        return jrttStatus;
    }


    public static int getGdtType() {
        return gdtStatus;
    }


    public static int getBaiduStatus() {
        return baiduStatus;
    }

    public static int getKuaiShouStatus() {
        return kuaishouStatus;
    }


}
