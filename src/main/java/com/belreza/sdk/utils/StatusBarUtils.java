/*
 * Paints the status bar of an activity's window black on API 21 and later; on older releases the
 * call does nothing.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * A black status bar; call before setContentView.
     */
    public static void setWindowStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag is added first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
