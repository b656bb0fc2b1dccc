package com.sp.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Permission check for the platform's own screens.
 */
public class PermissionUtils {

    /**
     * True when the permission is granted; otherwise asks for it with the request code and
     * answers false (the result comes to onRequestPermissionsResult).
     */
    public static boolean cheackPermissionAndRequest(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
