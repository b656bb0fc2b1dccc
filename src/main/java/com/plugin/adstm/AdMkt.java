/*
 * Reports conversion actions as JSON to a fixed tracking URL. Each public method logs the action
 * name and calls mktPost with that name and a flag that goes into DataGenerate. ACTIVATE_APP and
 * PURCHASE pass false, while ACTIVE_USER and UNINSTALL pass true. mktPost wraps the generated
 * parameters as {"actions":[...]}, posts them and only logs the response.
 */
package com.plugin.adstm;

import android.util.Log;

import com.plugin.utils.DataGenerate;
import com.plugin.utils.HttpUtils;
import com.plugin.utils.StringAcceptUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMkt {

	private static String URL = "http://tracking.e.qq.com/conv";
	private static String PURCHASE = "PURCHASE";
	private static String ACTIVATE_APP = "ACTIVATE_APP";
	private static String ACTIVE_USER = "ACTIVE_USER";
	private static String UNINSTALL = "UNINSTALL";

	public static void upActive(JSONObject data) throws Exception {
		Log.d("SPSDK", "MKT:" + ACTIVATE_APP);
		mktPost(data, ACTIVATE_APP, false);
	}

	public static void upGameData(JSONObject data) throws Exception {
		Log.d("SPSDK", "MKT:" + ACTIVE_USER);
		mktPost(data, ACTIVE_USER, true);
	}

	public static void upUnInstall(JSONObject data) throws Exception {
		Log.d("SPSDK", "MKT:" + UNINSTALL);
		mktPost(data, UNINSTALL, true);
	}
	
	public static void upPay(JSONObject data) throws Exception {
		Log.d("SPSDK", "MKT:" + PURCHASE);
		mktPost(data, PURCHASE, false);
	}
	
	
	/**
	 * Every exception is caught and printed here, so the throws Exception on the public methods
	 * never carries a failure from building or sending the request.
	 */
	private static void mktPost(JSONObject param, String action, boolean isMd1) {
		try {
			DataGenerate dataGenerate = new DataGenerate(param, action, isMd1);
			JSONArray array = new JSONArray();
			array.put(dataGenerate.getHttpParams());
			JSONObject temp = new JSONObject();
			temp.accumulate("actions", array);
			// Android's org.json writes '/' as '\/', so the text is unescaped before posting.
			String s = StringAcceptUtil.unescapeSlashes(temp.toString());
			Log.d("SPSDK", "MKT:" + s);
	        HttpUtils.doPostAsyn(URL, s,
	                new HttpUtils.CallBack() {
	                    @Override
	                    public void onRequestComplete(String result) {
							Log.d("SPSDK", "MKT: " + " result:" + result);
	                    }
	                });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
