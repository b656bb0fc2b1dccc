/*
 * China Mobile backend variant that reports the CM2 carrier code. create registers a factory that
 * builds this class, then returns the singleton held by Cm2AuthImplBase. It adds auth-page actions
 * to dispatch and checks that the host manifest declares the SDK login activity. Before pre-fetch
 * and login it sets the static carrier type to MOBILE_CODE_2, then hands the SDK replies to the
 * base parsers.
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
public class Cm2AuthImpl extends Cm2AuthImplBase {

    /**
     * The factory is replaced on every call, but getInstance uses it only while no instance
     * exists. Later calls return the first instance, or null if setup failed.
     */
    public static CarrierAuthBase create(Context context) {
        setFactory(new Cm2AuthFactory() {
            @Override
            public Cm2AuthImplBase create(Context context) {
                return new Cm2AuthImpl();
            }
        });

        return getInstance(context);
    }


    @Override
    public Object dispatch(int action, Object param) {
        // QUIT_AUTH closes the page and then falls through to super, returning null. HAS_ACTIVITY
        // requires a Context param. IS_AUTH_ACTIVITY tests whether param is the SDK login
        // activity. All other codes go to the base dispatch.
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
        // carrierType is static, so this sets the operator code that getOperator and every later
        // callback report for all users of this class.
        carrierType = MOBILE_CODE_2;
        Logger.debug("Cm2AuthImpl", "preGetPhoneInfo appId: " + this.appId);
        authHelper.getPhoneInfo(this.appId, this.appKey, new ResultListener() {
            @Override
            public void onResult(boolean isUiSdk, int requestCode, JSONObject jsonObject) {
                //统一的接口处理器
                parsePhoneResult(isUiSdk, jsonObject, authCallback);
            }
        });
    }

    /**
     * Returns false both when no activity resolves and when the check itself throws.
     */
    public boolean hasAuthActivity(Context context) {
        boolean result = false;
        try {
            // check if 3rd party app has registered the activity
            if (!AndroidUtils.hasActivityResolves(context, GenLoginAuthActivity.class)) {
                Logger.info("Cm2AuthImpl", "AndroidManifest.xml missing required activity: "
                        + GenLoginAuthActivity.class.getCanonicalName());
            } else {
                result = true;
            }
        } catch (Throwable e) {
            Logger.debugWithThrowable("Cm2AuthImpl", "hasActivityResolves", e);
        }
        return result;
    }

    @Override
    public void login(AuthCallback authCallback) {
        // Set before the theme and the base login so the callback carries MOBILE_CODE_2. The
        // default-built theme is applied before loginAuth runs in super.login.
        carrierType = MOBILE_CODE_2;
        Logger.debug("Cm2AuthImpl", "login appId: " + this.appId);

        //设置授权页UI配置
        authHelper.setAuthThemeConfig(new GenAuthThemeConfig.Builder().build());

        //调用父类的取登录统一接口
        super.login(authCallback);
    }
}
