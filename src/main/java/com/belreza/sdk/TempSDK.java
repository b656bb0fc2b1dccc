/*
 * Singleton entry point that a host game and its Application call into. During attach it loads
 * developer config and plugin metadata, and instantiates the application listeners named in that
 * metadata. init(Activity) then requests permissions as configured and runs device-info posting,
 * URL fetching and plugin initialization. Later, Activity lifecycle calls fan out to registered
 * activity callbacks, and SDK results fan out to game listeners. All state lives in the shared
 * instance, so onAppAttachBaseContext must run before init, and init before anything that uses the
 * stored Activity.
 */
package com.belreza.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.hume.readapk.HumeSDK;
import com.gz.sdk.channel.ChannelManager;
import com.kwai.monitor.payload.TurboHelper;
import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.WXWithdrawalSettingBean;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.deviceInfor.TempPostDeviceInfo;
import com.belreza.sdk.helper.PermissionDialogHelper;
import com.belreza.sdk.helper.PermissionHelper;
import com.belreza.sdk.identify.IdentifyInfo;
import com.belreza.sdk.impl.HWGameActivity;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.inter.IApplicationListener;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.ITempSDKListener;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.plugin.TempAnalytics;
import com.belreza.sdk.plugin.TempDownload;
import com.belreza.sdk.plugin.TempIdentify;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.plugin.TempPermission;
import com.belreza.sdk.plugin.TempPush;
import com.belreza.sdk.plugin.TempShare;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.plugin.TempWithdraw;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.PreferenceUtil;
import com.belreza.sdk.utils.SDKUtils;
import com.belreza.sdk.utils.TempAnalyticsUtils;
import com.belreza.sdk.utils.TempCheckUtils;
import com.belreza.sdk.utils.UrlUtils;
import com.belreza.sdk.utils.XmlTools;
import com.belreza.sdk.verify.TempVerify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK对外接口管理类
 */
public class TempSDK {
	/**
	 * Metadata key whose value is a comma-separated list of IApplicationListener class names; it
	 * evaluates to "YQFM_APPLICATION_PROXY_NAME".
	 */
	private static final String APP_PROXY_NAME = "yqfm".toUpperCase() + "_APPLICATION_PROXY_NAME";
	/**
	 * Metadata key holding a single game application class name, added after the proxy listeners.
	 */
	private static final String APP_GAME_NAME = "yqfm".toUpperCase() + "_Game_Application";
	/**
	 * Prefix passed to SDKTools.getAdChannel when getADChannel resolves the ad channel.
	 */
	private static final String AD_PREFIX = "ad_";
	/**
	 * Prepended to class names that start with ".", so ".Foo" becomes "com.belreza.sdk.Foo".
	 */
	private static final String DEFAULT_PKG_NAME = "com.belreza.sdk";
	/**
	 * Prefix registered with ChannelManager at attach and used to look up the logical channel
	 * entry.
	 */
	public static final String LOGIC_CHANNEL_PREFIX = "yqfmchannel_";
	/**
	 * Created on the first getInstance call; the creation is not synchronized.
	 */
	private static TempSDK instance;
	/**
	 * Replaced on successful auth in onAuthResult, or by setUserId with a token carrying only a
	 * uid.
	 */
	public UToken tokenData = null;
	private IdentifyInfo mIdentifyInfo = null;
	private Activity mActivity;
	/**
	 * Cached logical channel; "0" means not yet resolved, and getLogicChannel parses it with
	 * Integer.valueOf.
	 */
	private String channel = "0";
	/**
	 * Cached ad channel; 0 means not yet resolved, so getADChannel looks it up again on each call.
	 */
	private int adchannel;
	/**
	 * Set in initJWSDK and used by onInitResult to log how long init took.
	 */
	private long sdkInitStartTime = 0;
	private SDKParams developInfo;
	private Bundle metaData;
	/**
	 * First source consulted by getURL; setAddress replaces the whole map.
	 */
	private Map<String, String> address = new HashMap<String, String>();
	/**
	 * Bound to the main looper, so runOnMainThread queues the action even when the caller is
	 * already on the main thread.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	private Application application;
	private List<ITempSDKListener> listeners = new ArrayList<ITempSDKListener>();
	private List<IActivityCallback> activityCallbacks = new ArrayList<>(1);
	private List<IApplicationListener> applicationListeners = new ArrayList<>(2);
	/**
	 * Assigned only inside the runnable that initJWSDK posts, so it stays null until that runs.
	 */
	private SharedPreferences preferences;
	public boolean isUpdate = true;
	public boolean isLogin = false;
	private boolean logcat = false;
	/**
	 * Holds the first result passed to onInitResult; later results are forwarded but not stored.
	 */
	public InitResult initResult = null;
	/**
	 * Set from a successful auth token; checkWXAuthorization treats any value <= 0 as logged out.
	 */
	private int uid;
	private WXWithdrawalSettingBean mWXWithdrawalSettingBean;
	/**
	 * Defaults to true; setIsDenyEmulator maps 0 to false and any other value to true.
	 */
	private boolean mIsDenyEmulator = true;
	private TempSDK() {
	}

	public static TempSDK getInstance() {
		if (instance == null) {
			instance = new TempSDK();
		}
		return instance;
	}
	
	/**
	 * SDK debug模式log设置，true打开，false关闭.开发者使用，请将此方法放在init方法之前
	 * 
	 * @param debug
	 *            true打开，false关闭
	 */
	public void openLogcat(boolean debug) {
		this.logcat = debug;
	}

	public SDKParams getSDKParams() {
		return developInfo;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	public void setIdentifyInfo(IdentifyInfo identifyInfo) {
		this.mIdentifyInfo = identifyInfo;
	}

	public IdentifyInfo getIdentifyInfo() {
		return mIdentifyInfo;
	}

	/**
	 * Returns the cached channel if it parses above 0; otherwise re-reads the META-INF entry on
	 * every call and caches it, or "0" if empty. Example: cache "0", entry "123" returns "123",
	 * and the next call returns it straight from the cache.
	 */
	public String getLogicChannel() {
		if (Integer.valueOf(channel) > 0) {
			return channel;
		} else {
			String mchannel = ChannelManager.getInstance().getDataFromMetaInf(LOGIC_CHANNEL_PREFIX);
			if (!TextUtils.isEmpty(mchannel)) {
				channel = mchannel;
			} else {
				channel = "0";
			}
		}
		return channel;
	}

	/**
	 * 获取mchannel或者广告聚合的渠道id
	 * 
	 * @param context
	 * @return
	 */
	public static String getLogicChannel(Context context) {
		String mchannel = ChannelManager.getInstance().getDataFromMetaInf(LOGIC_CHANNEL_PREFIX);
		String channelID = "";
		String kwai_channel_key = "KUAISHOU_OPEN_STATUS";
		String kwai_channel_value = XmlTools.getXmlTagWithKey(context, kwai_channel_key);
		String jinritoutiao_channel_key = "JL_OPEN_STATUS";
		String jinritoutiao_channel_value = XmlTools.getXmlTagWithKey(context, jinritoutiao_channel_key);
		// The Juliang status is tested first, so when both status tags are "0" only HumeSDK is
		// queried. Example: own entry "0", JL "0", HumeSDK returns "abc", so the result is "abc".
		if (jinritoutiao_channel_value.equals("0")) {
			// 使用今日头条广告聚合的sdk
			channelID = HumeSDK.getChannel(context);
			Log.e("TAG聚合", "广告巨量的渠道ID-----------" + channelID);
		} else if (kwai_channel_value.equals("0")) {
			// 使用快手广告聚合的sdk
			channelID = TurboHelper.getChannel(context);
			Log.e("TAG聚合", "广告快手的渠道ID-----------" + channelID);
		}
		Log.e("TAG聚合", "广告的渠道ID-----------" + channelID);
		if (!TextUtils.isEmpty(mchannel) && !mchannel.equals("0")) {
			// 使用自己的渠道
			Log.e("TAG聚合", "使用自己的渠道ID-----------" + mchannel);
			return mchannel;
		}
		if (!TextUtils.isEmpty(channelID)) {
			// 使用广告的渠道
			Log.e("TAG聚合", "使用广告的渠道ID-----------" + channelID);
			return channelID;
		}
		Log.e("TAG", "无法获取渠道ID-----------" + 0);
		return "0";

	}

	/**
	 * Scans from the last character down and rejects anything outside '0'..'9'. That makes ""
	 * return true and "-1" or "12a" return false.
	 */
	public static boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Caches the ad channel once it is positive. This reads the application field directly, so
	 * setApplication or onAppAttachBaseContext must have run first.
	 */
	public int getADChannel() {
		if (adchannel > 0) {
			return adchannel;
		} else {
			String adStr = SDKTools.getAdChannel(application, AD_PREFIX);
			LogUtils.d(TempSDK.class.getSimpleName(), "adStr值：" + adStr);
			if (!TextUtils.isEmpty(adStr)) {
				adchannel = Integer.valueOf(adStr);
			} else {
				adchannel = 0;
			}
		}

		return adchannel;

	}

	/**
	 * 获取分包id
	 * 
	 * @return
	 */
	public int getSubId() {
		// Reads the "SubId" manifest metadata and returns 0 when it is absent.
		String subId = SDKTools.getMetaData(getInstance().getApplication(), "SubId");
		if (subId != null) return Integer.parseInt(subId); else return 0;
	}

	/**
	 * 是否需要验证token
	 * 
	 * @return
	 */
	public boolean isAuth() {
		// The auth URL from developer config takes precedence; otherwise getURL is checked, which
		// walks address, developInfo and manifest metadata.
		if (DevelopInfoUtils.getInstance().getAuthURL() != null) {
			return true;
		} else {
			return getURL(TempConstants.KEY_AUTH_URL) != null ? true : false;
		}
	}

	/**
	 * Lookup order is the address map, then developer config, then manifest metadata; the first
	 * source that has the key wins, and null is returned if none does.
	 */
	public String getURL(String key) {
		if (address != null && address.containsKey(key)) {
			return address.get(key);
		}
		if (developInfo != null && developInfo.contains(key)) {
			return developInfo.getString(key);
		}
		if (SDKTools.getMetaData(getInstance().getApplication(), key) != null) {
			return SDKTools.getMetaData(getInstance().getApplication(), key);
		}
		return null;
	}

	/**
	 * Returns the installed package's versionCode, or 0 if the package lookup fails.
	 */
	public int getVersionCode() {
		PackageManager pm = application.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getGameVersionCode() {
		// A "GameVersionCode" metadata value overrides the package versionCode; 0 is returned only
		// if the package lookup fails.
		String versionCode = SDKTools.getMetaData(getInstance().getApplication(), "GameVersionCode");
		if (versionCode != null) {
			return Integer.parseInt(versionCode);
		} else {
			PackageManager pm = application.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
				return pi.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public String getVersionName() {

		// A "GameVersionName" metadata value overrides the package versionName, and "1.0.0" is the
		// fallback when the lookup fails.
		String versionName = SDKTools.getMetaData(getInstance().getApplication(), "GameVersionName");
		if (versionName != null) {

			return versionName;
		}
		PackageManager pm = application.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1.0.0";
	}

	// 设置游戏相关的Listener
	public void setSDKListener(ITempSDKListener listener) {
		// Null and duplicate listeners are ignored; the shown code only ever adds to this list.
		if (!listeners.contains(listener) && listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Null and duplicate callbacks are ignored, just as for game listeners.
	 */
	public void setActivityCallback(IActivityCallback activityCallback) {
		if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
			activityCallbacks.add(activityCallback);
		}
	}

	public void setAddress(Map<String, String> address) {
		this.address = address;
	}

	/**
	 * Falls back to SDKUtils.getApp when nothing has been set; exceptions are swallowed, so this
	 * can still return null.
	 */
	public Application getApplication() {
		if (application == null) {
			try {
				application = SDKUtils.getApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return application;
	}

	/**
	 * The first non-null application wins; later calls are ignored.
	 */
	public void setApplication(Application application) {
		if (this.application == null) {
			this.application = application;
		}
	}

	/**
	 * 提供渠道获取token的方法
	 *
	 * @return
	 */
	public UToken getUToken() {
		return tokenData;
	}

	/**
	 * A value of 0 leaves the token unchanged. This does not update the uid field, so
	 * checkWXAuthorization still sees the user as logged out.
	 */
	public void setUserId(int user) {
		if (user != 0) {
			tokenData = new UToken();
			tokenData.setUid(user);
		}
	}

	/**
	 * Sets the application first so listeners that call back into this class can reach it, then
	 * notifies every listener in registration order.
	 */
	private void onAppCreate(Application application) {
		setApplication(application);
		for (IApplicationListener listener : applicationListeners) {
			listener.onProxyCreate();
		}
	}

	/**
	 * 展示用户使用协议
	 * 
	 * @param callback
	 */
	public void showUserAgrement(final Activity activity, ZW2UserAgrementCallback callback) {

		// A stored "user_agrement_agree" flag skips the prompt and reports agreement at once.
		if (PreferenceUtil.getBoolean(activity, "user_agrement_agree")) {
			callback.onAgree();
			LogUtils.d("zw showUserAgrement3 onAgree");
		} else {
			if (applicationListeners != null && applicationListeners.size() > 0) {
				// Every application listener receives the same callback, with false as the third
				// argument.
				for (IApplicationListener welcomeListener : applicationListeners) {
					welcomeListener.showUserAgrement(activity, callback, false);
				}
			} else {
				LogUtils.d("zw showUserAgrement5 onAgree");
				// 未实例化启动页
				callback.onAgree();
			}
		}
	}

	// 接入Application触发的函数，具体实现在下面三个函数中
	// 第一个：接入Application Attach时创建
	public void onAppAttachBaseContext(Application application, Context base) {
		// Order matters here. Developer config must be loaded before SDKUtils.initLog reads its
		// logcat flag, and plugin info must be loaded before metaData is read from it. The
		// listener list is cleared first, so a repeated attach does not duplicate listeners.
		setApplication(application);
		applicationListeners.clear();
		developInfo = DevelopInfoUtils.getInstance().initDevelopInfo(base);
		ChannelManager.getInstance().init(application, getChannelPrefixs());
		SDKUtils.init(application);
		SDKUtils.initLog(DevelopInfoUtils.getInstance().getLogcat() == 1);
		LogUtils.w("yqfm_developer_config.properties", developInfo != null ? developInfo.toString() : "");
		// 拿所有的插件，这样才可以拿到metadata数据
		PluginFactory.getInstance().loadPluginInfo(base);
		metaData = PluginFactory.getInstance().getMetaData(base);
		TempCheckUtils.getInstance().checkPermission();
		TempCheckUtils.getInstance().checkActivitys();
		if (metaData.containsKey(APP_PROXY_NAME)) {
			String appListenerName = metaData.getString(APP_PROXY_NAME);
			// Splits on commas and skips empty entries, so "a,,b" yields listeners a and b; names
			// that fail to instantiate are dropped.
			for (String listenName : appListenerName.split(",")) {
				if (TextUtils.isEmpty(listenName))
					continue;
				LogUtils.w("add a new application listener:" + listenName);
				IApplicationListener applicationDelegate = newApplicationInstance(application, listenName);
				if (applicationDelegate != null) {
					applicationListeners.add(applicationDelegate);
				}
			}
		}
		if (metaData.containsKey(APP_GAME_NAME)) {
			String gameApplicationName = metaData.getString(APP_GAME_NAME);
			IApplicationListener gameApplication = newApplicationInstance(application, gameApplicationName);
			if (gameApplication != null) {
				LogUtils.w("add a game application listener:" + gameApplicationName);
				applicationListeners.add(gameApplication);
			}
		}
		// Attach is delivered only after every listener exists: proxy listeners in list order,
		// then the game application.
		for (IApplicationListener listener : applicationListeners) {
			listener.onProxyAttachBaseContext(base);
		}
	}

	/**
	 * 获取渠道的前缀
	 * 
	 * @return
	 */
	private List<String> getChannelPrefixs() {
		// Returns a one-element list holding LOGIC_CHANNEL_PREFIX, which is what ChannelManager is
		// initialized with.
		List<String> prefixs = new ArrayList<String>();
		prefixs.add(LOGIC_CHANNEL_PREFIX);
		return prefixs;
	}

	// 屏幕翻转切换的时候调用，Activity中也有方法，该函数真正执行是在Application的有关回调中
	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		// Forwards the new configuration to each application listener in registration order.
		for (IApplicationListener listener : applicationListeners) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	// 实例化Application
	private IApplicationListener newApplicationInstance(Application application, String className) {
		// Loads the class by reflection and needs a no-argument constructor. A class that does not
		// implement IApplicationListener throws ClassCastException, which is not caught here.
		if (className == null || SDKTools.isNullOrEmpty(className)) {
			return null;
		}
		// 以"."开头的类名补全默认包名
		if (className.startsWith(".")) {
			className = DEFAULT_PKG_NAME + className;
		}
		try {
			Class<?> clazz = Class.forName(className);
			return (IApplicationListener) clazz.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void gotoMessageNotification(Activity activity) {
		// Opens HWGameActivity with the message notification URL in the "url" extra.
		Intent intent = new Intent(activity, HWGameActivity.class);
		intent.putExtra("url",UrlUtils.getMessageNotification());
		activity.startActivity(intent);
	}
	/**
	 * 初始化SDK
	 */
	public void init(Activity activity) {
		// mActivity must be set first, because startCheckGameActivity and the posted runnable both
		// use it. initOaid runs right away, without waiting for that runnable.
		mActivity = activity;
		DeviceInfo.getInstance().init(mActivity);
		initJWSDK();
		initOaid(mActivity);
	}

	public void initJWSDK() {
		// Start timestamp for the elapsed time that onInitResult logs.
		sdkInitStartTime = System.currentTimeMillis();
		LogUtils.w("temp sdk start init");
		startCheckGameActivity();

		// Posted to the main thread. It requests permissions only when reqPermission is 1 and
		// there is no splash screen; otherwise the splash has handled permissions and initSDK runs
		// directly.
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				preferences = mActivity.getSharedPreferences("sp_yqfm_config", Activity.MODE_PRIVATE);
				int int_reqPermission = DevelopInfoUtils.getInstance().getReqPermission();
				boolean is_hasSplash = DevelopInfoUtils.getInstance().isHasSplash();
				/**
				 * 读配置去申请权限
				 * */
				if (int_reqPermission == 1 && !is_hasSplash) {
					/** 1表示在渠道sdk申请权限 */
					requestPermission(int_reqPermission);
				} else {
					Log.i("temp sdk ==> ", is_hasSplash ? "已在闪屏界面申请权限了" : "渠道sdk 已有权限申请功能");
					initSDK();
				}
			}
		});
	}

	private void requestPermission(int int_reqPermission) {
		List<String> permissionList;
		// The only caller passes 1, so the temp-denied permission list is what gets requested.
		if (int_reqPermission == 1) {
			permissionList = PermissionUtils.getTempDeniedPermissions();
		} else {
			permissionList = PermissionUtils.getDeniedPermissions();
		}
		if (permissionList != null && permissionList.size() > 0) {
			if (permissionList.size() > 0) {
				// Granting leads to initSDK; a denial leads to a second request through
				// requestPermissionAgain.
				PermissionHelper.request(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
					@Override
					public void onPermissionGranted() {
						initSDK();

					}
				}, new PermissionHelper.OnPermissionDeniedListener() {
					@Override
					public void onPermissionDenied(List<String> deniedPermissions) {
						// 存放被拒绝的权限结果
						if (deniedPermissions == null || deniedPermissions.size() < 0) {
							initSDK();
						} else {
							requestPermissionAgain(deniedPermissions);
						}
					}
				}, permissionList.toArray(new String[permissionList.size()]));
			} else {
				initSDK();
			}
		} else {
			Log.i("temp sdk ==> ", "所有权限，用户已经授权，可以直接初始化sdk");
			// Nothing left to request, so initialization continues at once.
			initSDK();
		}
	}
	
	private void requestPermissionAgain(List<String> deniedPermissions) {
		// 存放被拒绝的权限结果
		PermissionHelper.requestAgain(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
			@Override
			public void onPermissionGranted() {
				initSDK();
			}
		}, new PermissionHelper.OnPermissionDeniedListener() {
			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				Log.w("temp sdk ==> ", "requestPermissionAgain -> onPermissionDenied");
				// 存放被拒绝的权限结果
				if (deniedPermissions == null || deniedPermissions.size() < 0) {
					Log.w("temp sdk ==> ", "被拒绝的权限为空，开始初始化SDK");
					initSDK();
				} else {
					Log.w("temp sdk ==> ", "再次申请权限，任然有被拒绝的权限，将显示关闭游戏的对话框");
					PermissionDialogHelper.showCloseDialogRefusePermission(mActivity);
				}
			}
		}, deniedPermissions.toArray(new String[deniedPermissions.size()]));
	}
	
	public void showWarningSystemDialogPermissionDialog(Activity activity) {
		LogUtils.w("isHasSplash:" + DevelopInfoUtils.getInstance().isHasSplash());
		// With a splash screen the game activity is launched instead of initializing here.
		if (DevelopInfoUtils.getInstance().isHasSplash()) {
			ActivityUtils.jumpGameActivity(activity);
		} else {
			initSDK();
		}
	}

	/**
	 * Network work runs before plugin loading. Both swallow their own exceptions, so plugins load
	 * even if device-info posting fails.
	 */
	private void initSDK() {
		netWorking();
		loadPlugin();
	}
	
	private void startCheckGameActivity() {
		try {
			// Records "init" as an invoked API before checking the game activity; any failure is
			// only printed.
			TempCheckUtils.getInstance().setApiList("init");
			TempCheckUtils.getInstance().checkGameActivity(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void netWorking() {
		// An exception in posting device info skips the URL fetch, because both share this try
		// block.
		try {
			LogUtils.d("netWorking===1");
			new TempPostDeviceInfo(mActivity).postToService();
			LogUtils.d("netWorking===2");
			new UrlUtils().getAllUrls();
			LogUtils.d("netWorking===3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPlugin() {
		// All plugins share one try block, so an exception in one stops every plugin after it in
		// this order.
		try {
			LogUtils.i("start load channel plugin info");
			TempPush.getInstance().init();
			TempUser.getInstance().init();
			TempPay.getInstance().init();
			TempShare.getInstance().init();
			TempIdentify.getInstance().init();
			TempAnalytics.getInstance().init();
			TempDownload.getInstance().init();
			TempWithdraw.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 优先通过主线程Looper的Handler切换到UI线程，否则使用Activity的runOnUiThread

	public void runOnMainThread(Runnable action) {
		// The handler is created with the instance, so this branch is the one taken and the action
		// always runs later on the main looper.
		if (mainThreadHandler != null) {
			mainThreadHandler.post(action);
		} else if (mActivity != null) {
			mActivity.runOnUiThread(action);
		}
	}

	public Activity getContext() {
		return mActivity;
	}

	/**
	 * Broadcasts the status and message to every game listener in registration order.
	 */
	public void onResult(int status, String msg) {
		for (ITempSDKListener listener : listeners) {
			listener.onResult(status, msg);
		}
	}

	public void onInitResult(InitResult result) {
		// The first call only stores the result and notifies nobody; listeners hear only from the
		// second and later calls.
		if (initResult == null) {
			initResult = result;
			return;
		}
		long sdkInitEndTime = System.currentTimeMillis();
		long sdkInitTime = sdkInitEndTime - sdkInitStartTime;

		// Logs whole seconds, then the millisecond remainder. Example: 3500 ms elapsed logs
		// "3秒500".
		LogUtils.w("sdk 初始化 耗时", (sdkInitTime / 1000) + "秒" + (sdkInitEndTime - sdkInitStartTime) % 1000);
		LogUtils.i("初始化回调");
		for (ITempSDKListener listener : listeners) {
			listener.onInitResult(result);
		}

	}

	public void onLoginResult(String result) {
		// Verification runs only when an auth URL is configured; otherwise the login result is
		// dropped here.
		if (isAuth()) {
			TempVerify.auth(result);
		}
	}

	public void onLogout() {
		// Stops the anti-addiction timer before listeners learn of the logout.
		TempAntiAddiction.getInstance().stopTimer();
		for (ITempSDKListener listener : listeners) {
			listener.onLogout();
		}
	}

	public void onAuthResult(UToken token) {
		// On success this records the uid and token and fetches identity info; on failure it only
		// reports analytics. Listeners get the token in both cases.
		if (token.isSuc()) {
			TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKLOGINSUC);
			uid = token.getUid();
			tokenData = token;
			LogUtils.i("UToken详情", "uid:" + token.getUid());
			TempIdentify.getInstance().getIdentifyInfo();
		} else {
			TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKLOGINFAIL);
		}
		for (ITempSDKListener listener : listeners) {
			listener.onAuthResult(token);
		}
	}

	public void onPayResult(PayResult payResult) {
		// Reports CHANNEL_PAYSUC for every call, whatever payResult holds; the analytics plugin
		// gets the extension, or "" for a null result.
		TempAnalyticsUtils.reportFunInvoked("CHANNEL_PAYSUC");
		if (TempAnalytics.getInstance().isSupport("paySuccess")) {
			TempAnalytics.getInstance().paySuccess(payResult != null ? payResult.getExtension() : "");
		}
		for (ITempSDKListener listener : listeners) {

			listener.onPayResult(payResult);
		}

	}

	public void onExitResult() {
		try {
			// If any listener throws, the listeners after it are skipped and the fallback below
			// runs instead.
			for (ITempSDKListener listener : listeners) {
				listener.onExitResult();
			}
		} catch (Exception e) {
			try {
				// Sends the user to the home screen, finishes all activities, then exits the
				// process; if that fails, it still exits.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addCategory(Intent.CATEGORY_HOME);
				getInstance().getContext().startActivity(intent);
				ActivityUtils.finishAllActivities();
				System.exit(0);
			} catch (Exception e1) {
				e1.printStackTrace();
				System.exit(0);
			}

		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each lifecycle forwarder records its API name with TempCheckUtils, then calls every
		// activity callback in registration order.
		TempCheckUtils.getInstance().setApiList("onActivityResult");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onBackPressed() {
		TempCheckUtils.getInstance().setApiList("onBackPressed");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onBackPressed();
			}
		}
	}

	public void onCreate() {
		TempCheckUtils.getInstance().setApiList("onCreate");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onCreate();
			}
		}
	}

	public void onStart() {
		TempCheckUtils.getInstance().setApiList("onStart");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onStart();
			}
		}
	}

	public void onPause() {
		TempCheckUtils.getInstance().setApiList("onPause");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onPause();
			}
		}
	}

	public void onResume() {
		TempCheckUtils.getInstance().setApiList("onResume");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onResume();
			}
		}
	}

	public void onNewIntent(Intent intent) {
		TempCheckUtils.getInstance().setApiList("onNewIntent");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onNewIntent(intent);
			}
		}
	}

	public void onStop() {
		TempCheckUtils.getInstance().setApiList("onStop");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onStop();
			}
		}
	}

	public void onDestroy() {
		TempCheckUtils.getInstance().setApiList("onDestroy");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onDestroy();
			}
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void onRestart() {
		TempCheckUtils.getInstance().setApiList("onRestart");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onRestart();
			}
		}
		PermissionUtils.startPermissionActivity();
	}

	public void onConfigurationChanged(Configuration config) {
		TempCheckUtils.getInstance().setApiList("onConfigurationChanged");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onConfigurationChanged(config);
			}
		}
	}

	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		LogUtils.d("Tempsdk onRequestPermissionsResult");
		// Forwards the results to activity callbacks first, then to application listeners.
		TempCheckUtils.getInstance().setApiList("onConfigurationChanged");
		if (activityCallbacks != null) {
			for (IActivityCallback activityCallback : activityCallbacks) {
				activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
		if (applicationListeners != null && applicationListeners.size() > 0) {
			for (IApplicationListener applicationListener : applicationListeners) {
				applicationListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@SuppressLint("NewApi")
	public void appCreate(Application application) {
		// Creation is skipped, with only a log entry, when application is null.
		if (application == null) {
			Log.e("TempSDK >>>>>>> ", "application 不能为空");
			return;
		} else {
			onAppCreate(application);
		}
	}

	public void setIsDenyEmulator(int denyEmulator) {
		mIsDenyEmulator = denyEmulator == 0 ? false : true;
	}

	public boolean isDenyEmulator() {
		return mIsDenyEmulator;
	}

	public List<String> getChannelPermission() {
		// Queries the permission plugin twice, once to log the list and once to return it.
		LogUtils.w("channel need permissions", TempPermission.getInstance().channelNeedPermssion());
		return TempPermission.getInstance().channelNeedPermssion();
	}

	public void checkWXAuthorization(@NonNull final IAuthorizationListener listener) {
		// Code 43 means not logged in, since uid is set only by a successful auth.
		if (uid <= 0) {
			// 用户未登录
			listener.authorizationResult(43, "请先登录");
			return;
		}
		// An isCash value of 1 reports code 44 at once, then shows the public-account QR code on
		// the main thread using the bean's image and description. Any other value delegates the
		// check to the withdraw plugin.
		if (mWXWithdrawalSettingBean != null && mWXWithdrawalSettingBean.getIsCash() == 1) {
			// 使用游戏微信公众号授权
			listener.authorizationResult(44, null);
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					String imgUrl = mWXWithdrawalSettingBean.getIsCashArr().getImg();
					String desc = mWXWithdrawalSettingBean.getIsCashArr().getDesc();
					TempWithdraw.getInstance().showPublicAccountQRCode(mActivity, imgUrl, desc);
				}
			});
			return;
		} else {
			TempWithdraw.getInstance().checkWXAuthorization(uid, listener);
		}
	}
	
	public int getUid() {
		return uid;
	}

	public void setWXWithdrawalBean(WXWithdrawalSettingBean WXWithdrawalBean) {
		mWXWithdrawalSettingBean = WXWithdrawalBean;
	}

	private void initOaid(Context context) {
		LogUtils.d("初始化oaid");
		// OAID is fetched only above API 27, and only when the "OAID_NOT_INIT" metadata is absent
		// or empty.
		if (Build.VERSION.SDK_INT > 27) {
			if (TextUtils.isEmpty(SDKTools.getMetaData(context, "OAID_NOT_INIT"))) {
				LogUtils.d("zw 获取oaid");
				MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
					@Override
					public void OnSupport(boolean b, IdSupplier idSupplier) {
						// A null supplier leaves the stored OAID unchanged; otherwise its OAID is
						// stored in PhoneUtils.
						if (idSupplier == null) {
							LogUtils.d("oaid idSupplier==null ");
							return;
						}
						PhoneUtils.setOAID(idSupplier.getOAID());
						LogUtils.d("oaid = " + PhoneUtils.getOAID());
					}
				});
			}
		}

	}
}
