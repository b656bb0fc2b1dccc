/*
 * Static entry point that forwards each call to the VerifyImpl singleton, AuthManager,
 * VerifyConfigManager or JCoreInterface. The static block runs once when the class is first
 * loaded, before any public method body. It registers an executor and the action class with the
 * core library. It also installs factories for the CU, CT and CM helpers, the UI config manager
 * and the login strategy into VerifyImpl. Login overloads build LoginSettings or wrap listeners in
 * a ListenerHolder tagged with a listener type before delegating. The short overloads default the
 * timeout to 10000 ms.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.callback.ListenerHolder;
import cn.jiguang.verifysdk.login2.CuAuthHelperBase;
import cn.jiguang.verifysdk.login2.CmAuthHelperBase;
import cn.jiguang.verifysdk.login2.CtAuthHelperBase;
import cn.jiguang.verifysdk.config.LoginStrategy;
import cn.jiguang.verifysdk.impl.JVerificationAction;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.login.AuthManager;
import cn.jiguang.verifysdk.login.CmAuthHelper;
import cn.jiguang.verifysdk.login.CtAuthHelper;
import cn.jiguang.verifysdk.login.UiCuAuthHelper;
import cn.jiguang.verifysdk.login.UiLoginStrategy;
import cn.jiguang.verifysdk.listener.internal.PreLoginCallback;
import cn.jiguang.verifysdk.manager.VerifyConfigManager;

public class JVerificationInterface {

	// Registers the UI implementations with the core SDK
	static {
		JCoreInterface.putSingleExecutor("VERIFY");
		JCoreInterface.initAction(SdkType.JVERIFICATION.name(), JVerificationAction.class);
		// Each factory is handed a Context, but only the CU factory passes it on; the CT and CM
		// helpers are built without it.
		VerifyImpl.setCuAuthHelperFactory(new CuAuthHelperBase.CuAuthHelperFactory() {
			@Override
			public CuAuthHelperBase create(Context context) {
				return new UiCuAuthHelper(context);
			}
		});
		VerifyImpl.setCtAuthHelperFactory(new CtAuthHelperBase.CtAuthHelperFactory() {
			@Override
			public CtAuthHelperBase create(Context context) {
				return new CtAuthHelper();
			}
		});
		VerifyImpl.setCmAuthHelperFactory(new CmAuthHelperBase.CmAuthHelperFactory() {
			@Override
			public CmAuthHelperBase create(Context context) {
				return  new CmAuthHelper();
			}
		});
		VerifyImpl.setUiConfigManager(AuthManager.getInstance());
		VerifyImpl.setLoginStrategyFactory(new LoginStrategy.ConfigFactory() {
			@Override
			public LoginStrategy create() {
				// The factory hands back UiLoginStrategy.getInstance() on each create() call
				// instead of constructing a new strategy.
				return UiLoginStrategy.getInstance();
			}
		});
	}

	public static void setTimeout(long j) {
		VerifyConfigManager.getInstance().setTimeout(j);
	}
	
	public static void init(Context context) {
		// The one-argument init passes a null callback, so the caller gets no result from
		// initialization.
		VerifyImpl.getInstance().init(context, null);
	}

	public static void init(Context context, int timeout, JVerificationConfig config, RequestCallback<String> callback) {
		VerifyImpl.getInstance().init(context, timeout, config, callback);
	}

	public static boolean isInitSuccess() {
		// isInitSuccess and isInitialized give the same answer; checkVerifyEnable below likewise
		// just calls isVerifyEnable.
		return isInitialized();
	}

	public static boolean checkVerifyEnable(Context context) {
		return isVerifyEnable(context);
	}

	public static void setCustomUIWithConfig(JVerifyUIConfig uiConfig) {
		setUIConfig(uiConfig);
	}

	/**
	 * Location collection belongs to the core library; the switch is handed to it.
	 */
	public static void setLocationEanable(Context context, boolean enable) {
		JCoreInterface.setLocationEnable(context, enable);
	}

	public static void preLogin(final Context context, int timeout, final PreLoginListener listener) {

		// A null listener becomes a null callback inside the holder. Otherwise the adapter drops
		// the extra args and passes on only code and content.
		PreLoginCallback preLoginCallback = listener == null ? null : new PreLoginCallback() {
			@Override
			public void onResult(int code, String content, Object... args) {
				listener.onResult(code, content);
			}
		};
		VerifyImpl.getInstance().preLogin(context, timeout, new ListenerHolder(preLoginCallback, ListenerHolder.ListenerType.PRELOGINLISTENERBASE));
	}

	public static void getToken(Context context, int timeout, RequestCallback<String> listener) {
		VerifyImpl.getInstance().getToken(context, timeout, listener);
	}

	public static void loginAuth(Context context, int timeout, final VerifyListener listener) {
		ListenerHolder holder = new ListenerHolder(listener, ListenerHolder.ListenerType.VERIFYLISTENER);
		VerifyImpl.getInstance().loginAuth(context, timeout, holder);
	}

	public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
		// A null settings object is replaced with a default LoginSettings, so VerifyImpl always
		// receives non-null settings.
		if (settings == null) {
			settings = new LoginSettings();
		}

		VerifyImpl.getInstance().loginAuth(context, settings, new ListenerHolder(listener, ListenerHolder.ListenerType.VERIFYLISTENER));
	}
	
	public static void getToken(Context context, RequestCallback<String> listener) {
		VerifyImpl.getInstance().getToken(context, listener);
	}

	public static void loginAuth(Context context, VerifyListener listener) {
		// 10 * 1000 gives the same 10000 ms default that the LoginSettings overload sets.
		loginAuth(context, 10 * 1000, listener);
	}

	public static void verifyToken(final Context context, String phone, String token, String exData, final RequestCallback<String> listener) {
		VerifyConfigManager.getInstance().verifyToken(context, phone, token, exData, listener);
	}

	public static void loginAuth(Context context, boolean event, final VerifyListener listener) {
		loginAuth(context, event, listener, null);
	}

	public static void loginAuth(Context context, boolean event, final VerifyListener listener, AuthPageEventListener pageEventListener) {
		// Builds settings with autoFinish taken from event and a 10000 ms timeout. The page
		// listener is null when reached through the three-argument overload.
		LoginSettings settings = new LoginSettings();
		settings.setAutoFinish(event);
		settings.setAuthPageEventListener(pageEventListener);
		settings.setTimeout(10000);
		loginAuth(context, settings, listener);
	}

	public static void restoreState(Bundle state) {
	}

	public static void setUIConfig(JVerifyUIConfig uiConfig) {
		final AuthManager controller = AuthManager.getInstance();
		controller.setUiConfig(uiConfig);
	}

	public static void setUIConfigs(JVerifyUIConfig uiConfig, JVerifyUIConfig landUiConfig) {
		final AuthManager controller = AuthManager.getInstance();
		// Unlike setUIConfig, this stores a pair, the second config being the one passed as
		// landUiConfig.
		controller.setUiConfigPair(uiConfig, landUiConfig);
	}

	@Deprecated
	public static void setCustomAppId(String appId) {
		VerifyImpl.getInstance().setCustomAppId(appId);
	}

	@Deprecated
	public static void setCredentials(String appId, String appKey, String appSecret) {
		VerifyImpl.getInstance().setCredentials(appId, appKey, appSecret);
	}

	public static void setDebugMode(boolean debug) {
		// The debug flag is set in both the core library and VerifyImpl, so both switch logging
		// together.
		JCoreInterface.setDebugMode(debug);
		VerifyImpl.setDebugMode(debug);
	}

	public static void closeAuthPage(boolean realClose, RequestCallback<String> closeAuthPageResultListener) {
		VerifyImpl.getInstance().dismissLoginAuthActivity(realClose, closeAuthPageResultListener);
	}

	public static boolean isInitialized() {
		return VerifyImpl.getInstance().isInitialized();
	}

	public static void cleanCache() {
		VerifyImpl.getInstance().cleanCache();
	}

	public static void loginAuthAutoFinish(Context context, VerifyListener listener) {
		// Same as loginAuth(context, true, listener): the page auto-finishes and the timeout is
		// 10000 ms.
		loginAuth(context, true, listener);
	}

	public static void setUserId(String userId) {
	}

	public static void setAuthEnabled(boolean enabled) {
		VerifyImpl.getInstance().setAuthEnabled(enabled);
	}

	public static boolean isVerifyEnable(Context context) {
		// A fresh Message is passed as an out-parameter and then discarded. Only a return code of
		// 0 counts as enabled; any other code gives false.
		Message m = new Message();
		return VerifyImpl.getInstance().checkVerifyEnable(context, true, m) == 0;
	}

	public static void preloadAuth() {
		VerifyImpl.getInstance().dismissLoginAuthActivity(true, null);
	}

	public static void setTokenCacheEnabled(boolean enabled) {
		VerifyImpl.getInstance().setTokenCacheEnabled(enabled);
	}


}
