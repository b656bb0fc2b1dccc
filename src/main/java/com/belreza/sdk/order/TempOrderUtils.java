/*
 * Builds, sends and parses the create-order request. getOrder gathers app, channel, user, product,
 * role, device and SDK fields into a map. It signs the map with JsonUtils.reqDataMD5, posts it to
 * the given URL and hands the reply to parseOrderResult. Every failure ends in null: no login
 * token, a thrown exception or a non-zero response code. OrderTask treats that null as a failed
 * order.
 */
package com.belreza.sdk.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.TempOrderBean;
import com.belreza.sdk.bean.TempResponse;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.GsonCreator;
import com.belreza.sdk.utils.HttpUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Create order > Request
 */

public class TempOrderUtils {
	/**
	 * Returns only after httpPost hands back the reply body; OrderTask calls it from
	 * doInBackground.
	 */
	public static TempOrderBean getOrder(String url, PayParams payParams, String orderExt) {
		try {
			UToken uToken = TempSDK.getInstance().getUToken();
			// Without a login token there is no user ID or token to send, so no request is made.
			if (uToken == null) {
				// Create make failed cause by uToken is null
				LogUtils.e("TempSDK", "The user now not logined. the token is null");
				return null;
			}

			Map<String, String> paramsMap = new HashMap<>();
			paramsMap.put("appID", DevelopInfoUtils.getInstance().getAppID() + "");
			paramsMap.put("channelID", DevelopInfoUtils.getInstance().getCurrChannel() + ""); // 必填
																								// 渠道号
			paramsMap.put("logicChannelID", TempSDK.getLogicChannel(TempSDK.getInstance().getContext()) + ""); // 必填 逻辑渠道号
			paramsMap.put("userID", uToken.getUid() + ""); // 必填 用户id
			paramsMap.put("productID", payParams.getProductId());
			paramsMap.put("productName", payParams.getProductName());
			paramsMap.put("productDesc", payParams.getProductDesc()); // 商品描述
			// The total is the unit price times the quantity; for example, a price of 6 with
			// buyNum 3 gives 18 before string conversion.
			paramsMap.put("money", (payParams.getPrice() * payParams.getBuyNum()) + ""); // 金额
			paramsMap.put("roleID", payParams.getRoleId() + "");
			paramsMap.put("roleName", payParams.getRoleName());
			paramsMap.put("serverID", payParams.getServerId());
			paramsMap.put("serverName", payParams.getServerName());
			paramsMap.put("extension", payParams.getExtension());

			paramsMap.put("uToken", uToken.getuToken());
			paramsMap.put("versionCode", TempSDK.getInstance().getVersionCode() + ""); // 必填
																						// 母包版本
			paramsMap.put("sdkVersionName", DevelopInfoUtils.getInstance().getSDKVersionName()); // 必填
																									// 子包版本
			paramsMap.put("subID", TempSDK.getInstance().getSubId() + ""); // 必填

			paramsMap.put("roleLevel", payParams.getRoleLevel() + ""); // 非必填
			paramsMap.put("vip", payParams.getVip()); // 非必填
			paramsMap.put("extension", payParams.getExtension()); // 非必填
			paramsMap.put("union", payParams.getUnion()); // 非必填
			paramsMap.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getContext())); // 非必填
			paramsMap.put("androidid", PhoneUtils.getAndroidID(TempSDK.getInstance().getContext()));
			paramsMap.put("oaid", PhoneUtils.getOAID());
			paramsMap.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getContext())); // 非必填
			// The ratio is sent only when it is non-zero; a zero ratio leaves the key out
			// entirely.
			if (payParams.getRatio() != 0) {
				paramsMap.put("ratio", payParams.getRatio() + ""); // 充值金额与游戏币的比例
			}

			paramsMap.put("yqfm_version", DevelopInfoUtils.getInstance().getSDKVersion());

			// 设备信息，JSON再进行一层URL编码
			try {
				// The device info is serialised with Gson and URL-encoded as UTF-8 before signing,
				// so the signature covers the encoded form.
				paramsMap.put("device_info", URLEncoder.encode(GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 扩展数据
			if (orderExt != null) {
				paramsMap.put("orderExt", orderExt);
			}

			// The signature is computed after every other field is set; a field added after this
			// point would not be covered by it.
			paramsMap.put("sign", JsonUtils.reqDataMD5(paramsMap));

			// 日志中不输出用户令牌
			Map<String, String> logParams = new HashMap<>(paramsMap);
			// Only the copy loses uToken; the map that is posted keeps it.
			logParams.remove("uToken");
			LogUtils.d("Pay request params is " + logParams.toString(), "url:" + url);

			// Posts the original, signed map, uToken included.
			String orderResult = HttpUtils.httpPost(url, paramsMap);
			LogUtils.d("The order result is " + orderResult);

			return parseOrderResult(orderResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 解析订单信息.
	 * 
	 * @param result
	 *            订单信息
	 * @return 状态
	 */
	private static TempOrderBean parseOrderResult(String result) {

		try {
			Gson gson = new Gson();
			// A null or empty reply makes Gson return null, which the check below treats as
			// failure.
			TempResponse<TempOrderBean> tempResponse = gson.fromJson(result,
					new TypeToken<TempResponse<TempOrderBean>>() {
					}.getType());
			// Only envelope code 0 counts as success; for example, code 1 logs "code: 1" and
			// returns null. This differs from the order's own code that OrderTask switches on.
			if (tempResponse == null || tempResponse.getCode() != 0) {
				LogUtils.e("TempOrderUtils -> parseOrderResult", "get order failed",
						(tempResponse != null) ? "code: " + tempResponse.getCode() : "tempResponse is null");
				return null;
			}
			// The data may still be null, and OrderTask treats that as a failed order.
			return tempResponse.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
