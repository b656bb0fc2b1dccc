/*
 * Declares the Application-level hooks (the onProxy callbacks), a permission-result hook and a
 * user-agreement prompt, with a flag saying whether showing the prompt is forced.
 */
package com.belreza.sdk.inter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.belreza.sdk.privacy.ZW2UserAgrementCallback;

/**
 * APP分发的Application接口监听.
 */
public interface IApplicationListener {

	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

	// 展示用户协议.userAgrement是否强制展示
	void showUserAgrement(final Activity context, final ZW2UserAgrementCallback userAgrementListener,
			boolean userAgrement);
}
