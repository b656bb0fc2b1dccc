/*
 * Asks the server for an order off the UI thread, then routes the reply either to payment or to a
 * prompt. A loading dialog is shown on the SDK's current Activity in onPreExecute and cleared in
 * onPostExecute. doInBackground keeps the PayParams in a field so that onGotOrder can reuse them.
 * A null order shows a failure toast. Code 0 fills in the PayParams, then pays through a
 * reflectively loaded IPay for pay way 1, or through TempPay otherwise. Codes 1 and 2 show the
 * real-name dialog and the over-limit dialog.
 */
package com.belreza.sdk.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belreza.sdk.SDKTools;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.TempOrderBean;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.TempAnalyticsUtils;
import com.belreza.sdk.view.CommonDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create order > AsyncTask
 */

public class OrderTask extends AsyncTask<PayParams, Void, TempOrderBean> {
	private String url;// 下订单url
	/**
	 * Extra order data sent under the orderExt key; when null, that key is left out of the
	 * request.
	 */
	private String orderExt;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so the
	 * field is filled before it is used.
	 */
	private PayParams payParams;

	/**
	 * Non-null only while the loading dialog is showing; the show and hide helpers check it to
	 * avoid duplicates.
	 */
	private ProgressDialog loadingActivity = null;

	public OrderTask(String registerUrl, String orderExt) {
		this.url = registerUrl;
		this.orderExt = orderExt;
	}

	@Override
	protected void onPreExecute() {

		showProgressDialog(TempSDK.getInstance().getContext(), "正在获取订单号...");
	}

	@Override
	protected TempOrderBean doInBackground(PayParams... params) {

		// Only the first element is used, so execute must be given at least one PayParams or this
		// throws.
		payParams = (PayParams) params[0];

		// Returns null on any failure, including when no user is logged in.
		return TempOrderUtils.getOrder(url, payParams, orderExt);
	}

	@Override
	protected void onPostExecute(TempOrderBean result) {
		// The dialog is hidden whatever the outcome, a null order included.
		hideProgressDialog(TempSDK.getInstance().getContext());

		onGotOrder(payParams, result);
	}

	private void showProgressDialog(Activity act, String msg) {
		// A second call while a dialog is already showing keeps the first one.
		if (loadingActivity != null)
			return;

		loadingActivity = new ProgressDialog(act);
		loadingActivity.setIndeterminate(true);
		// Not cancelable, so the user cannot dismiss it while the request is running.
		loadingActivity.setCancelable(false);
		loadingActivity.setMessage(msg);
		loadingActivity.show();
	}

	private void hideProgressDialog(Activity act) {
		if (loadingActivity == null)
			return;

		// Any exception from dismiss is ignored, so the reference below is still reset.
		try {
			loadingActivity.dismiss();
		} catch (Exception e) {

		}
		loadingActivity = null;
	}

	private void onGotOrder(final PayParams result, final TempOrderBean order) {
		// The order may be null, so its log text falls back to an empty string.
		LogUtils.d("PayParams:" + result.toString(), "TempOrderBean:" + (order != null ? order.toString() : ""));

		// The toast and the dialogs below are created inside a runnable passed to the SDK's
		// main-thread runner.
		TempSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {

				if (order == null) {

					TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKORDERFAIL);

					Toast.makeText(TempSDK.getInstance().getContext(), "获取订单号失败，麻烦重新购买！", Toast.LENGTH_SHORT)
							.show();
				} else {

					// Reply code 0 pays, 1 asks for real-name verification and 2 warns of an
					// excess amount; any other code does nothing and shows no message.
					switch (order.getCode()) {
					case 0: {
						callChannelPay(result, order);
					}
						break;
					case 1: {
						// 实名认证
						showRealNameDialog(order.getMsg());
					}
						break;
					case 2: {
						// 普通用户超额
						showExcessAmountDialog(order.getMsg());
					}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Copies the server's order number, pay way and extension onto the caller's PayParams before
	 * paying.
	 */
	private void callChannelPay(PayParams payParams, TempOrderBean order) {
		TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKORDERSUC);
		LogUtils.w("订单号:" + order.getCpOrderNo());
		LogUtils.w("扩展数据:" + order.getExtension());
		String pnurl = order.getExtension();
		payParams.setOrderID(order.getCpOrderNo());// 设置订单号
		payParams.setPayWay(order.getPayWay());// 设置支付方式
		payParams.setExtension(pnurl);
		try {
			// If the extension is empty, the order's notify URL is used. Otherwise the extension
			// must be JSON with a notifyUrl string. If it is not, the JSONException is printed, no
			// notify URL is set here, and payment still goes ahead.
			if (TextUtils.isEmpty(pnurl)) {
				// CP透传扩展字段为空时直接传下单时返回的回调地址
				payParams.setPayNotifyUrl(order.getNotifyUrl());
			} else {
				// 将CP透传的回调地址传递给渠道
				JSONObject ex = new JSONObject(pnurl);
				String cpurl = ex.getString("notifyUrl");
				payParams.setPayNotifyUrl(cpurl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Pay way 1 goes to the reflectively loaded plugin; every other value goes to TempPay.
		if (order.getPayWay() == 1) {
			gotoTempChannelPay(payParams);
		} else {
			TempPay.getInstance().pay(payParams);
		}
	}

	private void gotoTempChannelPay(final PayParams payParams) {
		// The class name is read from manifest meta-data under the key YQFM_PAY_CLASS; if that is
		// empty, the default class below is used.
		String className = SDKTools.getMetaData(TempSDK.getInstance().getApplication(),
				("yqfm" + "_PAY_CLASS").toUpperCase());

		if (TextUtils.isEmpty(className)) {
			className = "com.belreza.sdk.pay.TempChannelPay";
		}
		try {
			Class<?> pluginClass = Class.forName(className);
			// The class must implement IPay and have a constructor that takes an Activity; it
			// receives the SDK's current Activity.
			Constructor<?> constructor = pluginClass.getDeclaredConstructor(Activity.class);
			IPay payPlugin = (IPay) constructor.newInstance(TempSDK.getInstance().getContext());

			final IPay finalPayPlugin = payPlugin;
			// The pay call itself is posted through the main-thread runner.
			TempSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					finalPayPlugin.pay(payParams);
				}
			});

		} catch (ClassNotFoundException e) {
			// Any reflection failure is only printed, so no payment starts and no callback is
			// made.
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出实名认证弹窗
	 */
	private void showRealNameDialog(String msg) {
		CommonDialog identifyTipDialog = new CommonDialog(TempSDK.getInstance().getContext());
		identifyTipDialog.setTitleText("健康游戏提示");
		identifyTipDialog.setContentText(msg);
		identifyTipDialog.setConfirmText("实名认证");
		identifyTipDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
			@Override
			public void onClick(CommonDialog dialog) {
				dialog.dismissWithAnimation();
				// Confirming closes the dialog, then calls goToIdentifyAtivity with the argument
				// 1.
				TempAntiAddiction.getInstance().goToIdentifyAtivity(1);
			}
		});
		identifyTipDialog.show();
	}

	/**
	 * 普通实名认证超出限额提示
	 */
	private void showExcessAmountDialog(String msg) {
		CommonDialog identifyTipDialog = new CommonDialog(TempSDK.getInstance().getContext());
		identifyTipDialog.setTitleText("健康游戏提示");
		identifyTipDialog.setContentText(msg);
		identifyTipDialog.setConfirmText("知道了");
		// Only informational: confirming just dismisses the dialog.
		identifyTipDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
			@Override
			public void onClick(CommonDialog dialog) {
				dialog.dismissWithAnimation();
			}
		});
		identifyTipDialog.show();
	}

}
