/*
 * Builds the permission dialogs: a rationale prompt that asks to request again, a settings prompt
 * that hands control back through DialogListener, and a final notice that closes every activity
 * and ends the process. Each uses CommonDialog with a fixed title and one confirm button; the two
 * Activity-based ones first check that the activity is alive and return silently otherwise.
 */
package com.belreza.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ResourcesUtils;
import com.belreza.sdk.view.CommonDialog;

public class PermissionDialogHelper {



   public static void showRationaleDialog(final Context context, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest){
       // Logs the context's class to show which screen asked for the rationale.
       Log.w("temp sdk ==> ", "showRationaleDialog，activity:" + context.getClass().getName());
       LogUtils.w("showRationaleDialog", context);
       // Confirm passes true to again, asking for the request to repeat, then dismisses; the
       // dialog sets no cancel button.
       new CommonDialog(context).setTitleText("温馨提示")
               .setContentText(context.getString(ResourcesUtils.stringId("temp_permission_rationale_message")))
               .setConfirmText("确定")
               .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                   @Override
                   public void onClick(CommonDialog messageTipButton) {
                       shouldRequest.again(true);
                       messageTipButton.dismissWithAnimation();
                   }
               }).show();
   }



    /**
     * Same as the three-argument form with a null message, so the default denied-forever string
     * resource is shown.
     */
    public static void showOpenAppSettingDialog(final Activity activity, final DialogListener listener) {
     PermissionDialogHelper.showOpenAppSettingDialog(activity, null, listener);
    }



     public static void showOpenAppSettingDialog(final Activity activity, String denyMessage, final DialogListener dialogListener) {
         Log.d("temp sdk ==> ", "showOpenAppSettingDialog");
         if(!ActivityUtils.isActivityAlive(activity)) {
             Log.e("temp sdk ==> ", "showOpenAppSettingDialog -> activity is null or finish");
             LogUtils.w("activity is null or finish");
             return;
         }
         String message = denyMessage;
         // Null or empty messages fall back to the string resource looked up by name.
         if (null == message || "".equals(message)) {
             message = activity.getString(ResourcesUtils.stringId("temp_permission_denied_forever_message"));
         }

         CommonDialog commitButtonDialog = new CommonDialog(activity).setTitleText("温馨提示")
                 .setContentText(message)
                 .setConfirmText("确定")
                 .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                     @Override
                     public void onClick(CommonDialog messageTipButton) {
                         messageTipButton.dismissWithAnimation();
                         if (dialogListener != null) {
                             dialogListener.onConfirmListener();
                         }
                     }
                 });
         // Made non-cancelable; confirm dismisses, then calls onConfirmListener only when a
         // listener was given.
         commitButtonDialog.setCancelable(false);
         commitButtonDialog.show();
     }


    public interface DialogListener {
      void onConfirmListener();
      void onCancelListener();
    }



   public static void showCloseDialogRefusePermission(final Activity activity){
         Log.w("temp sdk ==> ", "showCloseDialogRefusePermission");
         if (!ActivityUtils.isActivityAlive(activity)) {
             // The log text tells a null activity apart from one that is finishing or destroyed.
             LogUtils.w(activity == null ? "activity can't be null" : "activity(" + activity.getClass().getSimpleName() + ") is finish or destory");
             return;
         }
         Log.w("temp sdk ==> ", "activity:" + activity.getClass().getName());
         new CommonDialog(activity).setTitleText("温馨提示")
                 .setContentText("由于游戏缺少相关权限的授权，将无法正常运行！用户可以重启游戏或手动到设置界面进行授权。点击确定后，将会退出游戏！")
         .setConfirmText("确定")
                 .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                     @Override
                     public void onClick(CommonDialog messageTipButton) {
                         messageTipButton.dismissWithAnimation();
                         // Activities are finished first, then System.exit ends the process.
                         ActivityUtils.finishAllActivities();
                         System.exit(0);

                     }
                 }).show();
   }


}
