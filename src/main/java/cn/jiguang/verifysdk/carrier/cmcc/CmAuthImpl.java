/*
 * China Mobile backend built on CmAuthImplBase. create registers a factory that builds this class,
 * then returns that base class's singleton. It adds auth-page actions to dispatch, checks that the
 * host manifest declares the SDK login activity, and applies a default theme before the base
 * login. Unlike the CM2 variant, it never reassigns the static carrier type, which stays
 * MOBILE_CODE_ALT.
 */
package cn.jiguang.verifysdk.carrier.cmcc;

import android.content.Context;

import cn.jiguang.verifysdk.carrier.base.AuthCallback;
import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.AndroidUtils;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.json.JSONObject;

/**
 * 中国移动认证
 */
public class CmAuthImpl extends CmAuthImplBase {

    /**
     * The factory is replaced on every call, but only the first successful getInstance uses it.
     * Afterwards the existing instance is returned, or null if the SDK setup failed.
     */
    public static CarrierAuthBase create(Context context) {
        setFactory(new CmAuthFactory() {
            @Override
            public CmAuthImplBase create(Context context) {
                return new CmAuthImpl();
            }
        });

        return getInstance(context);
    }


    @Override
    public Object dispatch(int action, Object param) {
        // QUIT_AUTH closes the page and then falls through to super, returning null. HAS_ACTIVITY
        // casts param to Context. IS_AUTH_ACTIVITY is an instanceof test against the SDK login
        // activity. Other codes go to CmAuthImplBase.dispatch.
        if (ACTION_QUIT_AUTH == action) {
            authHelper.quitAuthActivity();
        } else if (ACTION_HAS_ACTIVITY == action) {
            return hasAuthActivity((Context) param);
        } else if (ACTION_IS_AUTH_ACTIVITY == action) {
            return param instanceof GenLoginAuthActivity;
        }

        return super.dispatch(action, param);
    }

    /**
     * 预取号
     */
    @Override
    public void getPhoneInfo(final AuthCallback authCallback) {
        Logger.debug("CmAuthImpl", "preGetPhoneInfo appId: " + this.appId);
        // Leaves carrierType as set in the base class, so replies are reported under
        // MOBILE_CODE_ALT.
        this.authHelper.getPhoneInfo(this.appId, this.appKey, new ResultListener() {
            @Override
            public void onResult(boolean isUiSdk, int requestCode, JSONObject jsonObject) {
                //统一的接口处理器
                parsePhoneResult(isUiSdk, jsonObject, authCallback);
            }
        });
    }

    /**
     * Any Throwable from the resolve check is logged and treated as the activity being absent, so
     * the method returns false.
     */
    public boolean hasAuthActivity(Context context) {
        boolean result = false;
        try {
            // check if 3rd party app has registered the activity
            if (!AndroidUtils.hasActivityResolves(context, GenLoginAuthActivity.class)) {
                Logger.info("CmAuthImpl", "AndroidManifest.xml missing required activity: "
                        + GenLoginAuthActivity.class.getCanonicalName());
            } else {
                result = true;
            }
        } catch (Throwable e) {
            Logger.debugWithThrowable("CmAuthImpl", "hasActivityResolves", e);
        }
        return result;
    }

    @Override
    public void login(AuthCallback authCallback) {
        // The default-built theme is installed on the shared helper before super.login starts
        // loginAuth.
        Logger.debug("CmAuthImpl", "login appId: " + this.appId);
        //设置授权页UI配置
        authHelper.setAuthThemeConfig(new GenAuthThemeConfig.Builder()
                .build());
        //调用父类的取登录统一接口
        super.login(authCallback);
    }
}
