/*
 * Forwards withdrawal and WeChat authorization requests to an IWithdraw plugin held by one shared
 * instance, and shows a QR-code dialog whose image can be saved. init loads the plugin from
 * PluginFactory with no fallback, so before init, or when no plugin exists, the forwarding methods
 * do nothing.
 */
package com.belreza.sdk.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.helper.WechatHelper;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.IWithdraw;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.utils.FileUtil;
import com.belreza.sdk.utils.ImageUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.view.CommonDialog;

/**
 * 提现
 */

public class TempWithdraw {
    private static TempWithdraw instance;

    /**
     * Null until init, and still null after init if PluginFactory has none. No default is
     * substituted.
     */
    private IWithdraw withdrawPlugin;

    public PayParams params = null;

    private TempWithdraw() {

    }

    public static TempWithdraw getInstance() {
        if (instance == null) {
            instance = new TempWithdraw();
        }
        return instance;
    }

    public void init() {
        withdrawPlugin = (IWithdraw) PluginFactory.getInstance().initPlugin(IWithdraw.PLUGIN_TYPE);
        LogUtils.w("temp withdraw plugin init " + (withdrawPlugin != null ? "success" : "fail"));
    }

    public boolean isSupport(String funcName) {
        if (withdrawPlugin == null) {
            return false;
        }
        return withdrawPlugin.isSupportMethod(funcName);
    }


    /**
     * 提现
     */
    public void withdraw(WithdrawBean bean, @NonNull IWithdrawListener listener) {
        // With no plugin the listener is never called, so the caller gets no result.
        if (withdrawPlugin == null) {
            return;
        }
        withdrawPlugin.withdraw(bean, listener);
    }


    /**
     * 检查用户当前所处的授权状态
     */
    public void checkWXAuthorization(final int uid, @NonNull IAuthorizationListener authorizationListener) {
        // Checks run in order: a missing plugin is only logged and the listener is not called; a
        // uid of 0 or below gets 43; a uid WechatHelper already sees as bound gets 42. Only then
        // is the plugin asked for authorization and handed the listener.
        if (withdrawPlugin == null) {
            LogUtils.w("当前没有微信授权插件");
            return;
        }

        if (uid <= 0) {
            authorizationListener.authorizationResult(43, "当前uid 异常，请重新登录");
            return;
        }

        if (WechatHelper.getInstance().isBindWX(uid)) {
            authorizationListener.authorizationResult(42, "当前用户已授权");
            return;
        }

        withdrawPlugin.requestWXAuthorise(authorizationListener);
    }

    /**
     * Builds and shows the dialog at once with the image URL and text. Only the confirm button has
     * a handler here.
     */
    public void showPublicAccountQRCode(final Activity activity, String imgUrl, String content) {
        final CommonDialog commonDialog = new CommonDialog(activity, 1);
        commonDialog.setImg(imgUrl);
        commonDialog.setContentText(content);
        commonDialog.setConfirmText("保存");
        commonDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                // Saves only when the dialog holds a bitmap. The album save writes JPEG, and the
                // toast appears only if a file exists at the returned path. The dialog is
                // dismissed in every case.
                Bitmap bitmap = commonDialog.getBitmap();
                if (bitmap != null) {
                    if (FileUtil.checkFileExist(ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG).getPath())) {
                        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                }
                dialog.dismissWithAnimation();
            }
        });
        commonDialog.show();
    }

}
