/*
 * Full-screen loading dialog. Its style, layout and message view are looked up by resource name in
 * the constructor, so those resources must exist in the app package.
 */
package com.vivo.sdk.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.belreza.sdk.utils.ResourcesUtils;

public class LoadingProgressDialog extends Dialog {

	private Object tag;
	private DialogInterface.OnDismissListener listener;
	private TextView messageTv;

	public LoadingProgressDialog(Context context) {
		super(context, ResourcesUtils.styleId("temp_full_screen_dialog"));
		setContentView(ResourcesUtils.layoutId("temp_loading_layout"));
		messageTv = ((TextView) findViewById(ResourcesUtils
				.viewId("temp_tv_loading")));
	}

	/**
	 * The listener is stored and also passed to Dialog, so it is called on dismiss.
	 */
	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		this.listener = listener;
		super.setOnDismissListener(listener);
	}

	/**
	 * Relies on the layout containing the temp_tv_loading view, which the constructor resolves
	 * once.
	 */
	public void setMessage(String msg) {
		messageTv.setText(msg);
	}

}
