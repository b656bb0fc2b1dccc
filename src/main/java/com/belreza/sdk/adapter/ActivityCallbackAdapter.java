/*
 * Implements every IActivityCallback method with an empty body, so a listener can extend this
 * class and override only the lifecycle and input events it handles.
 */
package com.belreza.sdk.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.belreza.sdk.inter.IActivityCallback;

/**
 * An IActivityCallback that does nothing; subclasses override what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, meaning the key event was not consumed by Android's onKeyDown convention;
        // an override returns true to claim a key.
        return false;
    }
}
