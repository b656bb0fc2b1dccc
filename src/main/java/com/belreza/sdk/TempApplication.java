/*
 * Application class that passes process-level lifecycle events to the TempSDK singleton and logs
 * how long attach and create take. On API levels above 27 it also initialises the OAID library
 * through JLibrary, unless the OAID_NOT_INIT meta-data key has a value.
 */
package com.belreza.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.SDKUtils;

public class TempApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // Installs MultiDex so classes in secondary dex files can be loaded before the SDK code
        // below runs.
        MultiDex.install(this);

        long start = System.currentTimeMillis();
        TempSDK.getInstance().appCreate(this);

        SDKUtils.closeAndroidPDialog();
        long end = System.currentTimeMillis();
        // Splits the elapsed milliseconds into whole seconds and a remainder with no zero padding,
        // so 1234 ms logs "1秒234" and 1005 ms logs "1秒5".
        LogUtils.w("Application onCreate 耗时", (end - start) / 1000 + "秒" + (end - start) % 1000);


        // 未配置OAID_NOT_INIT时初始化oaid库
        try {
            // Greater than 27 means API 28 and above; older devices skip OAID setup entirely.
            if (Build.VERSION.SDK_INT>27){
                // Any non-empty value for this key skips initialisation.
                if (TextUtils.isEmpty(SDKTools.getMetaData(TempSDK.getInstance().getApplication(), "OAID_NOT_INIT"))){
                    JLibrary.InitEntry(TempSDK.getInstance().getApplication());
                    Log.d("MergeSDK","获取oaid 1");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void attachBaseContext(Context base) {
        // super runs first so the base context is attached before TempSDK receives it. Android
        // calls this before onCreate.
        super.attachBaseContext(base);

        long start = System.currentTimeMillis();
        TempSDK.getInstance().onAppAttachBaseContext(this, base);
        long end = System.currentTimeMillis();
        LogUtils.w("Application attachBaseContext 耗时", (end - start) / 1000 + "秒" + (end - start) % 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TempSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
