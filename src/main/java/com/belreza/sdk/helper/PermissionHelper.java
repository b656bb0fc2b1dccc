/*
 * Wraps PermissionUtils.request with a rationale dialog and a callback that routes its three lists
 * to the granted or denied listener. request and requestAgain differ only in the again flag. On
 * the second attempt, a refusal that includes any forever-denied permission shows the
 * open-settings dialog instead of reporting denial at once. Confirming that dialog opens app
 * settings with a fresh callback whose again flag is false, so a further refusal goes straight to
 * the denied listener instead of looping back to the dialog.
 */
package com.belreza.sdk.helper;

import android.app.Activity;

import com.belreza.sdk.permission.PermissionUtils;

import java.util.List;

/**
 * The SDK's permission flow: asks, explains first when the system says so, and when a second refusal includes a
 * permission the system no longer asks for, offers the app's settings screen.
 */
public class PermissionHelper {

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied(List<String> deniedPermissions);
    }

    public static void request(Activity activity, OnPermissionGrantedListener grantedListener,
                               OnPermissionDeniedListener deniedListener, String... permissions) {
        PermissionUtils.request(activity, rationale(activity),
                callback(activity, false, grantedListener, deniedListener, permissions), permissions);
    }

    public static void requestAgain(Activity activity, OnPermissionGrantedListener grantedListener,
                                    OnPermissionDeniedListener deniedListener, String... permissions) {
        PermissionUtils.request(activity, rationale(activity),
                callback(activity, true, grantedListener, deniedListener, permissions), permissions);
    }

    /**
     * The ShouldRequest passed to the dialog decides the outcome: again(true) goes on to ask, and
     * again(false) ends the request as all denied.
     */
    private static PermissionUtils.OnRationaleListener rationale(final Activity activity) {
        return new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(ShouldRequest shouldRequest) {
                PermissionDialogHelper.showRationaleDialog(activity, shouldRequest);
            }
        };
    }

    private static PermissionUtils.Callback callback(final Activity activity, final boolean again,
                                                     final OnPermissionGrantedListener grantedListener,
                                                     final OnPermissionDeniedListener deniedListener,
                                                     final String... permissions) {
        return new PermissionUtils.Callback() {
            @Override
            public void onResult(List<String> granted, final List<String> denied, List<String> deniedForever) {
                // Granted means denied is empty. A refusal in the rationale dialog arrives with
                // every permission denied and none forever-denied, so it reaches the denied
                // listener even on requestAgain.
                if (denied.isEmpty()) {
                    grantedListener.onPermissionGranted();
                } else if (again && !deniedForever.isEmpty()) {
                    PermissionDialogHelper.showOpenAppSettingDialog(activity, new PermissionDialogHelper.DialogListener() {
                        @Override
                        public void onConfirmListener() {
                            // Stores the same permissions as pending with a fresh callback, so
                            // asking again after returning from settings reports to the same
                            // listeners.
                            PermissionUtils.launchAppSettings(activity,
                                    callback(activity, false, grantedListener, deniedListener, permissions), permissions);
                        }

                        @Override
                        public void onCancelListener() {
                            // denied is final, so this later callback reports the list from the
                            // refusal that opened the dialog.
                            deniedListener.onPermissionDenied(denied);
                        }
                    });
                } else {
                    deniedListener.onPermissionDenied(denied);
                }
            }
        };
    }
}
