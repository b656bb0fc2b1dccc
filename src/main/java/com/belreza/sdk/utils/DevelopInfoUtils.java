/*
 * Holds the SDK's developer configuration behind a lazily created singleton. initDevelopInfo
 * fetches an SDKParams from PluginFactory into a static field, and every getter reads one key from
 * it. Until that call runs, or when a key is absent, each getter returns its own fixed fallback,
 * so call order decides whether callers see real values or defaults.
 */
package com.belreza.sdk.utils;

import android.content.Context;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.constant.TempConstants;

public class DevelopInfoUtils {
	private static DevelopInfoUtils instance;
	/**
	 * Static and replaced on each initDevelopInfo call, so all readers see the latest load; null
	 * before the first.
	 */
	private static SDKParams developInfo;
	/**
	 * Fallback shared by getPacketVersion and getSDKVersionCode.
	 */
	private static final String DEFAULT_SDK_VERSIONCODE = "1";

	private DevelopInfoUtils() {

	}

	public static DevelopInfoUtils getInstance() {
		if (instance == null) {
			synchronized (DevelopInfoUtils.class) {
				// Rechecked under the lock so two threads that both saw null do not each create an
				// instance.
				if(instance==null){
					instance = new DevelopInfoUtils();
				}
			}
		}
		return instance;
	}

	public SDKParams initDevelopInfo(Context context){
		// Returns the same object it stores, so the caller and the getters share it.
		developInfo = PluginFactory.getInstance().getSDKParams(context);
		return developInfo;
	}
	//申请权限
	public int getReqPermission() {
		// Each getter follows this guard: unloaded params or a missing key return a fallback, here
		// 0, without reading.
		if (developInfo == null || !developInfo.contains(TempConstants.KEY_REQ_PERMISSION)) {
			return 0;
		}
		return this.developInfo.getInt(TempConstants.KEY_REQ_PERMISSION);
	}
	public int getLogcat(){
		if(developInfo == null || !developInfo.contains(TempConstants.KEY_LOGCAT)){
			return 0;
		}
		return this.developInfo.getInt(TempConstants.KEY_LOGCAT);
	}
	public int getSdkCheck(){
		if(developInfo == null || !developInfo.contains(TempConstants.KEY_CHECK)){
			return 0;
		}
		return this.developInfo.getInt(TempConstants.KEY_CHECK);
	}
	public int getCurrChannel() {
		if(developInfo == null || !developInfo.contains(TempConstants.KEY_CHANNEL)){
			// Channel falls back to a named constant rather than 0.
			return TempConstants.CODE_VIRTUAL_CHANNEL_NUM;
		}
		return this.developInfo.getInt(TempConstants.KEY_CHANNEL);
	}


	public int getAppID(){
		if (developInfo == null || !developInfo.contains(TempConstants.KEY_APPID)) {
			return 0;
		}
		return this.developInfo.getInt(TempConstants.KEY_APPID);
	}

	public String getAppKey(){
		if (developInfo == null || !developInfo.contains(TempConstants.KEY_APPKEY)) {
			return "";
		}
		return this.developInfo.getString(TempConstants.KEY_APPKEY);
	}

	public String getPacketVersion(){
		if (developInfo == null || !developInfo.contains("PacketVersion")) {
			return DEFAULT_SDK_VERSIONCODE;
		}
		return this.developInfo.getString("PacketVersion");
	}

	public String getAuthURL(){
		if (developInfo == null || !developInfo.contains(TempConstants.KEY_AUTH_URL)) {
			// Unlike the other string getters, this fallback is null, so callers must check before
			// use.
			return null;
		}
		return this.developInfo.getString(TempConstants.KEY_AUTH_URL);
	}

	public String getOrientation(){
		if(developInfo == null || !developInfo.contains(TempConstants.key_ORIENTATION)){
			// Orientation defaults to landscape when unset.
			return "landscape";
		}
		return this.developInfo.getString(TempConstants.key_ORIENTATION);
	}

	public  String getSDKVersionCode(){
		if(developInfo == null || !developInfo.contains(TempConstants.key_SDK_VERSION_CODE)){
			return DEFAULT_SDK_VERSIONCODE;
		}
		return this.developInfo.getString(TempConstants.key_SDK_VERSION_CODE);
	}

	public String getSDKVersionName(){
		if(developInfo==null || !developInfo.contains(TempConstants.key_SDK_VERSION_NAME)){
			return "0.0.0";
		}
		return this.developInfo.getString(TempConstants.key_SDK_VERSION_NAME);
	}

	public String getSDKVersion(){
		if(developInfo==null || !developInfo.contains(TempConstants.KEY_VERSION)){
			return "1.1.9";
		}
		return this.developInfo.getString(TempConstants.KEY_VERSION);
	}
	/**
	 * 获取闪屏开关
	 * @return
	 */
	public boolean isHasSplash() {
		if(developInfo == null || !developInfo.contains(TempConstants.KEY_SPLASH)){
			// The warning names which condition failed, null params or a missing key.
			LogUtils.w(developInfo == null ? "this.developInfo is null" : "this.developInfo 中没有 TempConstants.KEY_SPLASH",TempConstants.KEY_SPLASH);
			return false;
		}
		int num=developInfo.getInt(TempConstants.KEY_SPLASH);
		// Any non-zero value, such as 1 or -1, enables splash; only 0 disables it.
		if(num == 0){
			return false;
		}
		return true;
	}
	/**
	 * 隐私弹窗
	 * @return
	 */
	public boolean isPrivacyPopup() {
		if(developInfo == null || !developInfo.contains(TempConstants.KEY_PRIVACY_POPUP)){
			LogUtils.w(developInfo == null ? "this.developInfo is null" : "this.developInfo 中没有 TempConstants.KEY_PRIVACY_POPUP",TempConstants.KEY_PRIVACY_POPUP);
			return false;
		}
		int num=developInfo.getInt(TempConstants.KEY_PRIVACY_POPUP);
		// Same rule as the splash switch: non-zero shows the privacy popup.
		if(num == 0){
			return false;
		}
		return true;
	}
}
