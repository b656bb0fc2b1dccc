/*
 * A singleton that runs the SDK's login, payment, logout, exit and role-data flows for the
 * Activity given to initSDK. login and pay open HWGameActivity. Every server call goes through
 * authRequest: it adds app and time fields, sorts the map, signs it, posts it on a RequestTask,
 * then parses the reply on the main thread and passes it to a RequestCallBack. openId is set only
 * by getLoginResult. logout and pay refuse to run while it is null, and payParams holds the most
 * recent pay() request for insertPayKey and getPayResult. initSDK has to run first, because
 * toasts, intents and dialogs all use aContext.
 */
package com.belreza.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.helper.AlertDialogHelper;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.view.CommonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TempSDKDefaultSDK {

	private static TempSDKDefaultSDK instance = null;
	/**
	 * Created on the first call; every later call returns the same instance.
	 */
	public static TempSDKDefaultSDK getInstance(){
		if(instance == null){
			instance = new TempSDKDefaultSDK();
		}
		return instance;
	}
	
	/**
	 * Set by initSDK and used for every toast, dialog and activity start here.
	 */
	private Activity aContext;
	private PayParams payParams;
	/**
	 * Stays null until a login response is handled in getLoginResult.
	 */
	private String openId;
	enum RequestType{
		LOGINREQUEST,
		PAYREQUEST;
	}
	
	public void initSDK(Activity context){
		this.aContext = context;		
		InitResult initResult = new InitResult(false);
		TempSDK.getInstance().onInitResult(initResult);
		LogUtils.d("onInitResult initSDK");
	}
	
	/**
	 * 打开登陆界面
	 * void
	 */
	@SuppressLint("ShowToast")
	public void login() {
		if (TempSDK.getInstance().getURL("loginURL") ==  null) {
			Toast.makeText(aContext, "找不到相关的地址", Toast.LENGTH_SHORT).show();
			return;
		}
		
		LogUtils.d("loginURL", TempSDK.getInstance().getURL("loginURL"));
		Intent intent  = new Intent(aContext, HWGameActivity.class);
		intent.putExtra("url",  TempSDK.getInstance().getURL("loginURL"));
		// Started for a result with request code 121, which the host Activity receives.
		aContext.startActivityForResult(intent, 121);
	}

	/**
	 * 切换账号
	 * void
	 */
	public void logout() {
		if (openId == null) {
			Toast.makeText(aContext, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		CommonDialog dialog = new CommonDialog(aContext)
		.setTitleText("切换账号")
		.setContentText("需要切换么？")
		.setCancelText("取消")
		.setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
			@Override
			public void onClick(CommonDialog sweetAlertDialog) {
				sweetAlertDialog.dismissWithAnimation();
			}
		})
			.setConfirmText("确定")
			.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
				@Override
				public void onClick(CommonDialog sweetAlertDialog) {
					sweetAlertDialog.dismissWithAnimation();
					// Post logout request
					Map<String, String> param = new HashMap<String, String>();
					param.put("method", "logout");
					param.put("openId", openId);
					// Reports a successful logout whatever error code comes back, including a
					// failed parse.
					authRequest(param, new RequestCallBack(){
						@Override
						public void onResult(int errorCode, JSONObject jsonObject) {
							super.onResult(errorCode, jsonObject);
							LogUtils.d(TempSDKDefaultSDK.class.getSimpleName(), "Logout interface");
							TempSDK.getInstance().onResult(8, "CODE_LOGOUT_SUCCESS!");
							TempSDK.getInstance().onLogout();
						}
					});
				}
			});
		
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * 上传角色数据
	 * 
	 * @param data 角色信息
	 */
	public boolean submitExtraData(UserExtraData data) {
		// Without a login this only warns and does not stop the request; the "accounts" field is
		// then sent as null.
		if(TextUtils.isEmpty(openId)) {
			Toast.makeText(aContext, "请先登录", Toast.LENGTH_SHORT).show();
		}
		if (data == null) {
			return false;
		}
		
		/*
		 * Add openId and method into map data
		 */
		Map<String, String> map = this.setUserData(data);
		if (map == null) {
			return false;
		}
		
		/*
		 * Post posts are given to a background task of the interface
		 */
		authRequest(map, new RequestCallBack() {
			public void onResult(int errorCode, JSONObject jsonObject) {
				LogUtils.d(TempSDKDefaultSDK.class.getSimpleName(), "Submit data Success!");
			}
		});
		
		// Returns true once the request is queued, before the server has answered.
		return true;
	}
	
	/**
	 * 退出SDK
	 * void
	 */
	public void exit() {
		AlertDialogHelper.exitDialog("提示(SDK)", new CommonDialog.OnMessageTipClickListener()
		{
			@Override
			public void onClick(CommonDialog sweetAlertDialog)
			{
				sweetAlertDialog.dismissWithAnimation();
				Map<String, String> param = new HashMap<String, String>();
				param.put("method", "exit");
				param.put("openId", openId);
				authRequest(param, new RequestCallBack()
				{

					@Override
					public void onResult(int errorCode, JSONObject jsonObject)
					{
						super.onResult(errorCode, jsonObject);
						LogUtils.d("exit result", "errorCode:" + errorCode, "result:" + jsonObject);
						// Reports a successful exit whatever error code comes back.
						TempSDK.getInstance().onResult(33, "CODE_EXIT_SUCCESS!");
						TempSDK.getInstance().onExitResult();
					}
				});
			}
		});
		
	}
	
	public void pay(PayParams params) {
		if(openId == null) {
			Toast.makeText(aContext, "还没登陆，请先登陆", Toast.LENGTH_SHORT).show();
			return;
		}
		if(params == null) {
			Toast.makeText(aContext, "支付数据为空，请检查数据", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Kept so that insertPayKey and getPayResult can read the same order later.
		payParams = params;
		Intent intent  = new Intent(aContext, HWGameActivity.class);
		intent.putExtra("url",  TempSDK.getInstance().getURL("payURL"));
		// The displayed price divides getPrice() by 100 before multiplying by getBuyNum(), while
		// the "amount" in insertPayKey uses the undivided price.
		intent.putExtra("price","" + payParams.getPrice()/100*payParams.getBuyNum());
		intent.putExtra("subject", payParams.getProductDesc());
		intent.putExtra("account", payParams.getRoleName());
		// Started without a result code, unlike login; the outcome comes back through
		// HWGameActivity.close.
		aContext.startActivity(intent);
	}
	
	/**
	 * 请求自有数据 将json数据换接成map并提交
	 * @param reqJsonData
	 * @param callback
	 */
	public void request(String reqJsonData,RequestCallBack callback) {
		// Null or non-JSON input is dropped silently, so the callback is never called.
		if (reqJsonData == null)
			return;
		if(JsonUtils.isJson(reqJsonData)) {
			Map<String, String> params = new HashMap<String, String>();
			try {
				JsonUtils.jsonObjectInsertToMap(params, new JSONObject(reqJsonData));
			} catch (JSONException e) {
				// A JSONException is only printed; httpPost still runs with whatever the map
				// holds.
				e.printStackTrace();
			}
			this.httpPost(params, callback);
		}
	}

	/**
	 * 请求数据
	 * @param reqData
	 * @param callBack
	 */
	public void httpPost(Map<String,String> reqData, final RequestCallBack callBack) {
		String method = reqData.get("method");
		RequestType reqType;
		// Any method other than "pay" is treated as a login-type request, which adds no extra
		// keys.
		if(method.equals("pay")) {
			reqType = RequestType.PAYREQUEST;
		} else {
			reqType = RequestType.LOGINREQUEST;
		}
		if(reqType == RequestType.PAYREQUEST) {
			// Reads payParams and openId, so pay() must have run first in this process.
			insertPayKey(reqData);
			LogUtils.d("虚拟渠道支付", reqData.toString());
		}
		authRequest(reqData, new RequestCallBack(){
			@Override
			public void onResult(int errorCode, JSONObject jsonObject) {
				super.onResult(errorCode, jsonObject);
				// Only error code 0 is forwarded; on failure callBack is never called.
				if(errorCode == 0) {
					if(callBack != null) {
						callBack.onResult(errorCode, jsonObject);
					}
				}
			}
		});
	}
	
	/**
	 * 提交数据
	 * @param map
	 * @param back
	 */
	private void authRequest(Map<String,String> map,final RequestCallBack back){
		if (map == null) {
			return;
		}
		// The app, time and version fields go in before sorting so that the signature covers them.
		insertGameKey(map);
		map = JsonUtils.sortMapByKey(map);
		String sign = JsonUtils.reqDataMD5(map);
		// The signature is computed over the sorted map before "sign" is added, so it never covers
		// itself.
		map.put("sign",sign);
		String url = getFullUrl((String) map.get("method"));
		LogUtils.d("url:"+url,"params:"+map);
		RequestParams params = new RequestParams(map, url);
		new RequestTask(new ReqResult() {
			@Override
			public void requestResult(final String result) {
				LogUtils.w("result:"+result);
				// Parsing is moved to the main thread so that callbacks can touch views and show
				// toasts.
				TempSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						parseAuthResult(result, back);
					}
				});
				
			}
		}).execute(params);
	}
	
	/**
	 * Adds a path for each known method; for example "exit" gives visualURL + "/Index/exitout",
	 * while an unknown method returns the base URL unchanged.
	 */
	private String getFullUrl(String method){
		String url = TempSDK.getInstance().getURL("visualURL");
		if(TextUtils.isEmpty(method)){
			return url;
		}
		if("login".equals(method)){
			url = url+"/Index/login";
		}
		if("pay".equals(method)){
			url = url+"/Index/pay";
		}
		if("logout".equals(method)){
			url = url+"/Index/logout";
		}
		if("exit".equals(method)){
			url = url+"/Index/exitout";
		}
		if("submit".equals(method)){
			url = url+"/Index/submit";
		}
		if("verify".equals(method)){
			url = url+"/Index/verify";
		}
		if("checkInterface".equals(method)){
			url = url+"/Index/checkInterface";
		}
		return url;
	}
	
	/**
	 * 提交数据返回结果，解析
	 * @param result
	 * @param back
	 */
	public void parseAuthResult(String result,RequestCallBack back){
		JSONObject jsonObject = JsonUtils.resultMessage(result);	
		if (jsonObject != null && back != null) {
			// Code 0 with the parsed object on success; anything else gives code 1 with a null
			// object.
			back.onResult(0, jsonObject);
		}else{
			back.onResult(1, null);
		}
	}
	
	
	/**
	 * error
	 * @param errorCode
	 * @param jsonObject
	 */
	public void showErrorMsg(int errorCode,JSONObject jsonObject){
		String message = null;
		try {
			message = jsonObject.getString("msg");
		} catch (Exception e) {}
		Toast.makeText(aContext, "errorCode:"+errorCode+", errorMessage:"+message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 上传用戶數據
	 * @param data
	 * @return
	 */
	private Map<String, String> setUserData(UserExtraData data) {
		if (data == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		
		//really data
		map.put("method", "submit");
		// The logged-in openId is sent under the key "accounts".
		map.put("accounts", openId);
		map.put("roleName", data.getRoleName());
		map.put("roleLevel", data.getRoleLevel());
		map.put("serverID", String.valueOf(data.getServerID()));
		map.put("vipLv", String.valueOf(data.getVipLv()));
		map.put("moneyNum", String.valueOf(data.getMoneyNum()));
		map.put("createTime", String.valueOf(data.getCreateTime()));
		
		String dataType = String.valueOf(data.getDataType());
		if (TextUtils.isEmpty(dataType)) {
			Toast.makeText(aContext, "dateType呢", Toast.LENGTH_SHORT).show();
		}
		map.put("dataType", dataType);
		
		LogUtils.d(TempSDKDefaultSDK.class.getSimpleName(), "上传角色数据----" + map.toString());
		
		return map;
	}
	
	
	/**
	 * 登录返回信息处理
	 * @param jsonObject
	 */
	public void getLoginResult(JSONObject jsonObject) {
		try {
			LogUtils.d("login information:"+ jsonObject.toString());
			// getString throws if "openId" is missing; the outer catch then stops the login from
			// being reported at all.
			openId = jsonObject.getString("openId");
			// onLoginResult(result)  用户账号ID, 游戏能接到的回调的参数
			String result = "openId="+openId;
			// The status code 4 is sent before the login payload reaches the game.
			TempSDK.getInstance().onResult(4, "SDK LOGIN SUCCESS!");
			TempSDK.getInstance().onLoginResult(result);
			
			// Check all interface implements
			Map<String,String> params = new HashMap<String,String>();
			try {
				// "InterfaceStatus" holds nested JSON; a missing key throws here after login has
				// already been reported.
				JsonUtils.jsonObjectInsertToMap(params, new JSONObject(jsonObject.getString("InterfaceStatus")));
				StringBuilder sb = new StringBuilder();
				for(String key : params.keySet()){
					// Collects keys marked "0"; for example, {"pay":"0","exit":"1"} produces
					// "pay、" followed by the notice text shown in the dialog.
					if(params.get(key).equals("0")){
						sb.append(key+"、");
					}
				}
				if (sb.length() != 0) {
					sb.append("这几个接口还没接入！");
					TextView text = new TextView(aContext);
					text.setText(sb);
					AlertDialog dialog = new AlertDialog.Builder(aContext)
					.setTitle("信息").setView(text)
					.setPositiveButton("确定", null).create();
					dialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 支付返回信息处理
	 * @param jsonObject
	 */
	public void getPayResult(JSONObject jsonObject){
		if (jsonObject == null) {
			// A null response, for example after close without a successful invoke, reports code
			// 11.
			TempSDK.getInstance().onResult(11, "pay fail !");
		}else {
			try {
				PayResult result = new PayResult();
				// Built from the most recent pay() call; the order ID fills both productID and
				// extension.
				result.setProductID(payParams.getOrderID());
				result.setProductName(payParams.getProductName());
				result.setExtension(payParams.getOrderID());
				
				// onPayResult(result) 游戏能接到的回调的参数
				TempSDK.getInstance().onResult(10, "SDK PAY SUCCESS！");
				TempSDK.getInstance().onPayResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加Key
	 * @param map
	 * void
	 */
	public void insertGameKey(Map<String, String> map) {
		map.put("appId", DevelopInfoUtils.getInstance().getAppID()+"");
		// The time is in whole seconds since the epoch.
		map.put("time", String.valueOf(System.currentTimeMillis()/1000));
		HttpParamsUtils.getSDKVersionParms(map);
	}
	
	/**
	 * 添加要查找的key，(Bean实体中的)
	 */
	public void insertPayKey(Map<String, String> map) {
		map.put("cpOrderId", payParams.getOrderID());

		map.put("openId", openId);
		// The amount is the raw price times the count, unlike the divided value shown on the pay
		// page.
		map.put("amount", payParams.getPrice()*payParams.getBuyNum()+"");
		map.put("extension", payParams.getOrderID());
	}
	
	/**
	 * 检测所有接口是否都接入了
	 * @param param
	 */
	public void checkAllApi(Map<String, String> param) {
		// Overwrites any "method" in the caller's map; the server reply is ignored.
		param.put("method", "checkInterface");
		authRequest(param, new RequestCallBack() {
			
			@Override
			public void onResult(int errorCode, JSONObject jsonObject) {
				super.onResult(errorCode, jsonObject);
				
			}
		});
	}
}
