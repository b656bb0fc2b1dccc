/*
 * Builds the signed JSON payload for the page. Common fields, a 16-character random nonce and the
 * time in seconds are added to the caller's map, which is changed in place. The map is then signed
 * and serialised.
 */
package com.vivo.sdk.user.util;

import android.content.Context;

import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.vivo.sdk.common.util.SDKDataUtils;
import com.belreza.sdk.utils.SDKUtils;

import java.util.Map;

import org.json.JSONObject;

public class UserEnvelopedDataUtil extends EnvelopedDataUtil{

	public static String toEnveloped(Map<String, String> jsondatas,
			Context ct) {
		jsondatas.putAll(commonData(ct));
		jsondatas.put("nonceStr", SDKUtils.getRandomString(16));
		jsondatas.put("time", String.valueOf(System.currentTimeMillis()/1000));

		Map<String, String> map = SDKDataUtils.signMapData(jsondatas);
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

}
