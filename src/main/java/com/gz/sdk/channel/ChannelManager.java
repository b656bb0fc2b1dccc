/*
 * Keeps a per-key cache of channel values. init fills it from the APK's META-INF entries through
 * ChannelUtils, getDataFromMetaInf reads it, and setChannelData lets a listener overwrite a key.
 * init must run first, because setChannelData passes the context stored by init to the listener.
 */
package com.gz.sdk.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道号工具类
 */
public class ChannelManager {

    private static ChannelManager instance;

    private Map<String, String> mDatas;

    private Context mContext;

    private ChannelManager() {
        mDatas = new HashMap<>();
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param keyList 所要获取的渠道号数据，key 列表
     */
    public void init(@NonNull Context context, @NonNull List<String> keyList) {
        mContext = context;
        for (String key : keyList){
            // Keys already present are not read again, so a second init only loads new keys and
            // keeps values set through setChannelData.
            if(mDatas.containsKey(key)){
                continue;
            }
            mDatas.put(key, ChannelUtils.getDataFromMetaInf(context, key));
        }
    }

    /**
     * 获取 META-INF 中的数据内容
     */
    public String getDataFromMetaInf(@NonNull String key) {
        if(mDatas.containsKey(key)){
            return mDatas.get(key);
        }
        // "0" matches what ChannelUtils returns when no value is found, so callers see one marker
        // for both cases.
        return "0";
    }

    /**
     * 设置渠道号中的指定 key 对应的数据内容
     */
    public void setChannelData(@NonNull String key, @NonNull IChannelListener listener){
        String result = listener.getChannelData(mContext);
        // An empty or null result keeps the previous value for the key.
        if(TextUtils.isEmpty(result)){
            return;
        }
        mDatas.put(key, result);
    }
}
