/*
 * Thin wrappers over Toast.makeText that show text or a string resource for the long or short
 * duration. Only the long resource-id variant adds a "[Client]：" prefix.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void toastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	public static void clientToastLong(Context context, String msg) {
		Toast.makeText(context,  msg, Toast.LENGTH_LONG).show();
	}
	public static void clientToastLong(Context context, int resId) {
		Toast.makeText(context,  "[Client]："+context.getString(resId), Toast.LENGTH_LONG).show();
	}
	
	public static void clientToastShort(Context context, int resId) {
		// Concatenating with an empty string just yields the resource text unchanged.
		Toast.makeText(context,  ""+context.getString(resId), Toast.LENGTH_SHORT).show();
	}

	public static void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	public static void clientToastShort(Context context, String msg) {
		Toast.makeText(context,  msg, Toast.LENGTH_SHORT).show();
	}
}
