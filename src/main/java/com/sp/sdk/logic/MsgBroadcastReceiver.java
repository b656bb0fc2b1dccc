/*
 * Shows the "msg" string extra of each com.sp.msg broadcast as a short toast, and ignores null
 * intents and other actions.
 */
package com.sp.sdk.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sp.sdk.utils.ToastUtils;

public class MsgBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !"com.sp.msg".equals(intent.getAction())) {
			return;
		}
		String msg = intent.getStringExtra("msg");
		ToastUtils.toastShort(context, msg);
	}

}
