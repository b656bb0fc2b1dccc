/*
 * Runs one permission request for PermissionUtils and finishes as soon as there is an answer. If
 * nothing is pending, or the device is below API 23 where runtime requests don't exist, it reports
 * back at once and closes without asking the system.
 */
package com.belreza.sdk.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Transparent activity that asks the system for PermissionUtils' pending request and hands back the answer.
 */
public class TransActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = PermissionUtils.pendingPermissions();
        if (permissions == null || Build.VERSION.SDK_INT < 23) {
            PermissionUtils.onRequestResult(this);
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestResult(this);
        finish();
    }
}
