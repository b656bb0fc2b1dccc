/*
 * Declares hooks that match an Activity's lifecycle, intent, result, configuration, permission and
 * key callbacks, so that a channel integration can watch the hosting Activity.
 */
package com.belreza.sdk.inter;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * 渠道接入需要监控Activity生命周期时使用。该接口的方法与{@linkplain Activity}中的生命周期回调方法一致。
 */
public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onResume();

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * This is the only hook that returns a value, so an implementation must decide what boolean to
     * hand back for each key event.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
