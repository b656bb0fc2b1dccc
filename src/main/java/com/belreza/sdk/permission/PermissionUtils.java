package com.belreza.sdk.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request is asked from the transparent TransActivity and stays pending until its answer
 * arrives, so that coming back from the settings screen asks again.
 */
public final class PermissionUtils {

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface Callback {
        /**
         * deniedForever: the denied ones that the system will no longer ask for.
         */
        void onResult(List<String> granted, List<String> denied, List<String> deniedForever);
    }

    /**
     * Only one request is pending at a time; request or launchAppSettings replaces the earlier
     * callback, and that callback never gets an answer.
     */
    private static String[] sPermissions;
    private static Callback sCallback;

    public static boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install, so each counts as granted.
        return Build.VERSION.SDK_INT < 23
                || SDKUtils.getApp().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The SDK's permissions (TempConstants.SDK_PERMISSIONS) not granted yet.
     */
    public static List<String> getTempDeniedPermissions() {
        return denied(TempConstants.SDK_PERMISSIONS);
    }

    /**
     * The manifest's permissions not granted yet.
     */
    public static List<String> getDeniedPermissions() {
        Application app = SDKUtils.getApp();
        try {
            // requestedPermissions is null when the manifest declares none; denied turns that into
            // an empty list.
            return denied(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getDeniedPermissions", e);
            return new ArrayList<>();
        }
    }

    /**
     * Asks for the permissions; when the activity should explain one first, the rationale decides whether to ask.
     */
    public static void request(Activity activity, OnRationaleListener rationale, Callback callback, String... permissions) {
        // Stored here because TransActivity reads the pending request from these fields, not from
        // its intent.
        sPermissions = permissions;
        sCallback = callback;
        boolean explain = false;
        for (String permission : permissions) {
            // One permission that needs explaining is enough for the rationale to be shown, once
            // for all of them.
            explain |= Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
        }
        if (explain && rationale != null) {
            rationale.rationale(new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        startPermissionActivity();
                    } else {
                        // Declining ends the request with every permission denied and none marked
                        // as denied forever.
                        onRequestResult(null);
                    }
                }
            });
        } else {
            startPermissionActivity();
        }
    }

    /**
     * Opens the app's settings screen; the request stays pending until the player comes back.
     */
    public static void launchAppSettings(Activity activity, Callback callback, String... permissions) {
        sPermissions = permissions;
        sCallback = callback;
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * Asks again for a pending request, e.g. back from the settings screen; does nothing when none is pending.
     */
    public static void startPermissionActivity() {
        // sCallback marks a pending request; after onRequestResult clears it, coming back from
        // settings starts nothing.
        if (sCallback == null) {
            return;
        }
        Application app = SDKUtils.getApp();
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(new Intent(app, TransActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Ends the pending request with what the activity can tell of each permission (all denied without one).
     */
    static void onRequestResult(Activity activity) {
        Callback callback = sCallback;
        String[] permissions = sPermissions;
        // Cleared before the callback runs, so a request the callback starts, such as the settings
        // one, is not wiped out afterwards.
        sCallback = null;
        sPermissions = null;
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            // Without an activity every permission is reported denied, even one already granted.
            if (activity != null && isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Read after the system has answered, so a denied permission with no rationale to
                // show is one the system will not ask for again.
                if (activity != null && Build.VERSION.SDK_INT >= 23 && !activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        callback.onResult(granted, denied, deniedForever);
    }

    static String[] pendingPermissions() {
        return sPermissions;
    }

    private static List<String> denied(String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
