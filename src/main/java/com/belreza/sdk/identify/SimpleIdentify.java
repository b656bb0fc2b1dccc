/*
 * Default IIdentify implementation. identify opens HWGameIDActivity with the real-name URL and no
 * "fcm2" extra, so the activity runs with fcmMode -1 and closing it can resume payment. isIdentify
 * and isAudlt read TempSDK's IdentifyInfo and return false while none exists. The channel hooks do
 * nothing, and isSupportMethod accepts every name.
 */
package com.belreza.sdk.identify;

import android.content.Context;
import android.content.Intent;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.inter.IEventStringCallBack;
import com.belreza.sdk.inter.IIdentify;
import com.belreza.sdk.utils.LogUtils;

public class SimpleIdentify implements IIdentify {

    private Context context;
    public SimpleIdentify(Context context) {
        this.context = context;
    }

    @Override
    public void identify() {
        LogUtils.d("开始实名认证", "url:" + TempSDK.getInstance().getURL(TempConstants.KEY_READNAME_URL));
        Intent it = new Intent(context, HWGameIDActivity.class);
        it.putExtra("url", TempSDK.getInstance().getURL(TempConstants.KEY_READNAME_URL));
       context.startActivity(it);
    }

    @Override
    public boolean isIdentify() {
        if(TempSDK.getInstance().getIdentifyInfo() == null) {
            return false;
        }
        // createTime holds the identified flag, which HWGameIDActivity sets after the server
        // reply.
        return TempSDK.getInstance().getIdentifyInfo().getCreateTime();
    }

    @Override
    public boolean isAudlt() {
        if(TempSDK.getInstance().getIdentifyInfo() == null) {
            return false;
        }
        return TempSDK.getInstance().getIdentifyInfo().getIsAdult();
    }

    /**
     * 以下方法为扩展接口用来与渠道交互
     */
    @Override
    public void realNameAuthentication(IEventStringCallBack callBack) {
    }

    @Override
    public boolean isSupportMethod(String name) {
        return true;
    }

    @Override
    public void noticeChannelIdentifyInfo(String info) { }
}
