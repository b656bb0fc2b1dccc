/*
 * Shows SDK alert dialogs: an API error notice whose confirm button ends the process, and an exit
 * confirmation that falls back to reporting the exit to TempSDK when no listener is given. Both
 * use a fixed default title when the given one is empty.
 */
package com.belreza.sdk.helper;

import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.TempCheckUtils;
import com.belreza.sdk.view.CommonDialog;

public class AlertDialogHelper {



  public static void apiError(final String title, final String errorMsg){
    LogUtils.w("title:" + title, "errorMsg:" + errorMsg);
    // When this check is off, the error is only logged and no dialog appears.
    boolean showApiCheckDialog = TempCheckUtils.showApiCheckDialog();
    if (!showApiCheckDialog) {
      Log.w("temp sdk ==> ", "当前渠道不需要api错误的对话框提示");
      return;
    }
    // Posted to the main thread so apiError can be called from any thread; exceptions while
    // building or showing the dialog are only printed.
    TempSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {

        try {
          new CommonDialog(TempSDK.getInstance().getContext()).setTitleText(TextUtils.isEmpty(title) ? "温馨提示" : title)
                  .setContentText(errorMsg)
                  .setConfirmText("确定")
                  .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog messageTipButton) {
                      messageTipButton.dismissWithAnimation();
                      // Confirming terminates the process right after the dismiss starts.
                      System.exit(0);
                    }
                  }).show();
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

  }

  public static void exitDialog(String title, final CommonDialog.OnMessageTipClickListener listener) {
    // Built directly on the caller's thread, not posted to the main thread as apiError does.
    CommonDialog commitButtonDialog = new CommonDialog(TempSDK.getInstance().getContext()).setTitleText(TextUtils.isEmpty(title) ? "温馨提示" : title)
            .setContentText("是否退出游戏？")

            .setCancelText("取消")
            .setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
              @Override
              public void onClick(CommonDialog messageTipButton) {
                messageTipButton.dismissWithAnimation();
              }
            })
            .setConfirmText("确定")
            .setConfirmClickListener(listener == null ? new CommonDialog.OnMessageTipClickListener() {
              @Override
              public void onClick(CommonDialog messageTipButton) {
                messageTipButton.dismissWithAnimation();
                // Default confirm path: reports code 33 with a message, then the exit result.
                TempSDK.getInstance().onResult(33, "exit success!");
                TempSDK.getInstance().onExitResult();
              }
            } : listener);
    commitButtonDialog.setCancelable(true);
    commitButtonDialog.show();
  }
}
