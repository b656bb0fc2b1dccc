/*
 * Checks at runtime how a game has integrated the SDK: the manifest's permissions and activities
 * against the SDK's required lists, the launch mode of the game activity, and which SDK APIs,
 * callbacks and lifecycle methods have been called. Calls are recorded through setApiList into
 * apiList with first-call timestamps. Names from earlier runs are loaded from the "AllApiStatus"
 * preferences into apiOldList on the first onResume, and the merged list is written back on every
 * pause, on checkApiList and on the first onExitResult. checkApiList turns both lists into a
 * name-to-"0"/"1" map and hands it to TempSDKDefaultSDK.checkAllApi.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.adapter.ActivityCallbackAdapter;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.helper.AlertDialogHelper;
import com.belreza.sdk.impl.TempSDKDefaultSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打包接入问题检查
 */
public class TempCheckUtils {
    /**
     * Names recorded in this run, each added once on its first call.
     */
    public List<String> apiList = new ArrayList<String>(10);
    /**
     * Names loaded from the stored comma list of earlier runs; filled on a background thread after
     * the first onResume.
     */
    private List<String> apiOldList = new ArrayList<String>(10);
    /**
     * Wall-clock milliseconds of the first call of each name in this run; checkApiTime compares
     * these.
     */
    public Map<String, Long> apiTimeList = new HashMap<>();

    private static TempCheckUtils instance;
    /**
     * The single instance is created on the first call and reused afterwards.
     */
    public static TempCheckUtils getInstance() {
        if (instance == null) {
            instance = new TempCheckUtils();
        }
        return instance;
    }

    /**
     * Constructing the instance registers a pause callback with TempSDK, so each pause persists
     * the merged call list.
     */
    public TempCheckUtils() {
        // 页面暂停时保存接口调用记录
        TempSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                super.onPause();
                saveApiStatus();
            }
        });
    }

    /**
     * Returns true only when every entry of TempConstants.SDK_PERMISSIONS is among the app's
     * requested permissions; returns false if any is missing or the package lookup fails.
     */
    public boolean checkPermission() {
        try {
            String packageName = TempSDK.getInstance().getApplication().getPackageName();
            PackageInfo packageInfo = TempSDK.getInstance().getApplication().getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            //获得权限列表
            String[] permissions = packageInfo.requestedPermissions;
            boolean isCheckSucc = true;
            LogUtils.e("Permissions Check", ">>>>>>>>>Checking Permission start>>>>>>>>");
            List<String> permissionList = Arrays.asList(permissions);
            // Keeps looping after a miss, so every missing permission is logged, not only the
            // first.
            for (String per : TempConstants.SDK_PERMISSIONS) {
                if (!permissionList.contains(per)) {
                    LogUtils.e("Check Permissions ", "\"" + per + "\" isn't configed!");
                    isCheckSucc = false;
                }
            }
            LogUtils.e("Permissions Check ", "<<<<<<<<Check  Permission end<<<<<<<<");
            return isCheckSucc;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same pattern as checkPermission, matching the fully qualified activity names declared in the
     * manifest against TempConstants.SDK_ACTIVITYS.
     */
    public boolean checkActivitys() {
        try {
            String packageName = TempSDK.getInstance().getApplication().getPackageName();
            PackageInfo packageInfo = TempSDK.getInstance().getApplication().getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            //获得Activity列表
            ActivityInfo[] activitys = packageInfo.activities;
            List<String> list = new ArrayList<String>();
            for (ActivityInfo activityInfo : activitys) {
                list.add(activityInfo.name);
            }

            boolean isCheckSucc = true;
            LogUtils.e("Acitivtys Check ", ">>>>>>>>Checking Acitivtys config start>>>>>>>>");
            for (String needActivity : TempConstants.SDK_ACTIVITYS) {
                if (!list.contains(needActivity)) {
                    LogUtils.e("Acitivtys Check ", "\"" + needActivity + "\"" + "isn't configed, it must be configed");
                    isCheckSucc = false;
                }
            }
            LogUtils.e("Acitivtys Check ", "<<<<<<<Check Acitivtys config end<<<<<<<<");
            return isCheckSucc;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Channels listed in IGNORE_CHANNELIDS skip the launch-mode check; otherwise the check runs
     * and only logs, its boolean is not used here.
     */
    public void checkGameActivity(Activity gameActivity) {
        Integer[] ignoreCheckChannels = TempConstants.IGNORE_CHANNELIDS;
        List<Integer> ignoreList = Arrays.asList(ignoreCheckChannels);
        if (ignoreList.contains(DevelopInfoUtils.getInstance().getCurrChannel())) {
            Log.w("temp sdk ==> ", "channel(" + DevelopInfoUtils.getInstance().getCurrChannel() + ") 不需要检查Activity");
            LogUtils.w("channel(" + DevelopInfoUtils.getInstance().getCurrChannel() + ") 不需要检查Activity");
            return;
        }
        checkLaunchModel(gameActivity);
    }

    /**
     * Finds the manifest entry whose name equals the runtime class name of the given activity and
     * returns true only if it is declared singleTask; an activity not found or any other mode logs
     * a message and gives false.
     */
    private boolean checkLaunchModel(Activity gameActivity) {
        try {
            LogUtils.e("LaunchModel Check", ">>>>>>>>>Checking launchModel start>>>>>>>>");
            String packageName = TempSDK.getInstance().getApplication().getPackageName();
            PackageInfo packageInfo = TempSDK.getInstance().getApplication().getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            //获得Activity列表
            ActivityInfo[] activitys = packageInfo.activities;

            ActivityInfo currentActivity = null;
            for (ActivityInfo activityInfo : activitys) {
                if (activityInfo.name.equals(gameActivity.getClass().getName())) {
                    currentActivity = activityInfo;
                    break;
                }
            }
            if (currentActivity != null && currentActivity.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                LogUtils.e("LaunchModel Check", "<<<<<<<Checking launchModel end<<<<<<<");
                return true;
            } else {
                LogUtils.e("LaunchMode", "singleTask！请正确配置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("LaunchModel Check", "<<<<<<<Checking launchModel end<<<<<<<");
        return false;
    }

    /**
     * Only the first call of a name is recorded; a name already in apiList or in apiOldList from
     * an earlier run is ignored, so it gets no timestamp and triggers nothing.
     */
    public void setApiList(String api) {
        if (!apiList.contains(api) && !apiOldList.contains(api)) {
            apiList.add(api);
            apiTimeList.put(api, getCurrentDate());
            // The first onResume first checks init timing, then starts loading earlier runs'
            // names; readApiStatus is called only here, so apiOldList is empty until this point.
            if (api.equals("onResume")) {
                checkApiTime();
                readApiStatus();
            }
            // The first onExitResult is appended to the stored list right away rather than waiting
            // for the next pause.
            if ("onExitResult".equals(api)) {
                saveApiStatus(api);
            }
        }
    }

    private Long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /**
     * Core APIs and lifecycle methods make the result false when never called in this or an
     * earlier run; missing callbacks are logged and marked "0" but do not affect the result. For
     * example, if only "exit" was never called, the map holds exit to "0" and the method returns
     * false.
     */
    public boolean checkApiList() {
        Map<String, String> apiStatus = new HashMap<>();
        boolean isCheckSucc = true;
        //sdk的接口
        String[] needApis = {"init", "login", "logout", "submitExtraData", "exit"};
        for (String api : needApis) {
            if (!apiList.contains(api) && !apiOldList.contains(api)) {
                LogUtils.e("接口检查", api + "接口还没调用,请检查是否正确接入！");
                apiStatus.put(api, "0");
                isCheckSucc = false;
            } else {
                apiStatus.put(api, "1");
            }
        }

        //sdk的Callback
        String[] needCallbacks = {"onInitResult", "onAuthResult", "onLogout",
                "onExitResult", "onPayResult"};
        for (String api : needCallbacks) {
            if (!apiList.contains(api) && !apiOldList.contains(api)) {
                LogUtils.e("接口检查", api + "接口还没调用,请检查是否正确接入！");
                apiStatus.put(api, "0");
            } else {
                apiStatus.put(api, "1");
            }
        }

        String[] lifeApis = {"onCreate", "onStart", "onResume", "onPause", "onStop",
                "onRestart", "onNewIntent", "onBackPressed", "onActivityResult",
                "onConfigurationChanged"};
        for (String api : lifeApis) {
            // onConfigurationChanged and onBackPressed are always marked "1" and never fail the
            // check.
            if (!apiList.contains(api) && !apiOldList.contains(api) && !api.equals("onConfigurationChanged")
                    && !api.equals("onBackPressed")) {
                LogUtils.e("接口检查", api + "接口还没调用,请检查是否正确接入！");
                apiStatus.put(api, "0");
                isCheckSucc = false;
            } else {
                apiStatus.put(api, "1");
            }
        }

        // Persists the lists before handing the status map on, so the next run sees every name
        // recorded so far.
        saveApiStatus();
        TempSDKDefaultSDK.getInstance().checkAllApi(apiStatus);
        return isCheckSucc;
    }

    /**
     * Compares the first-call time of init with those of onStart and onResume; if init came later
     * than either, or init was never recorded in this run, a dialog is shown after 1500 ms.
     * Example: init at 1000 and onStart at 900 gives 1000 > 900, so the onStart message is shown
     * and onResume is not checked.
     */
    public void checkApiTime() {
        Long needApi;
        Long currentApi;
        needApi = 0L;
        currentApi = 0L;
        //大于0，needApi时间晚于currentApi
        String currentJudge = "yqfm".toUpperCase() + "SDK_init";
        if (apiTimeList.containsKey("init")) {
            needApi = apiTimeList.get("init");
            currentApi = 0L;
            // A lifecycle method that was not recorded is skipped, not compared.
            if (apiTimeList.containsKey("onStart")) {
                currentApi = apiTimeList.get("onStart");
                if (needApi > currentApi) {
                    String sdkLog = "sdk的init、onCreate接口不能迟于onStart";
                    LogUtils.e(currentJudge, sdkLog);
                    displayDialog("生命周期提示", "生命周期接入不正确：" + sdkLog, 1500);
                    return;
                }
            }
            currentApi = 0L;
            if (apiTimeList.containsKey("onResume")) {
                currentApi = apiTimeList.get("onResume");
                if (needApi > currentApi) {
                    String sdkLog = "sdk的init、onCreate接口不能迟于onResume";
                    LogUtils.e(currentJudge, sdkLog);
                    displayDialog("生命周期提示", "生命周期接入不正确：" + sdkLog, 1500);
                    return;
                }
            }
            Log.d(currentJudge, "初始化的时间点正确！");
        } else {
            LogUtils.e(currentJudge, "onResume结束，但没执行sdk的init、onCreate！");
            displayDialog("生命周期提示", "生命周期接入不正确：onResume在sdk的init、onCreate之前执行", 1500);
            return;
        }
    }

    private void displayDialog(final String title, final String errorMsg, int delayTime) {
        // Handler() with no argument binds to the Looper of the calling thread, so this must run
        // on a thread that has one, such as the main thread; the delay is in milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialogHelper.apiError(title, errorMsg);
            }
        }, delayTime);

    }

    /**
     * 是否显示接口梳理
     *
     * @return true显示，false不显示
     */
    public static boolean showApiCheckDialog() {
        // Returns true for the virtual channel or for any non-zero sdkCheck setting.
        int channelId = DevelopInfoUtils.getInstance().getCurrChannel();
        int sdkCheck = DevelopInfoUtils.getInstance().getSdkCheck();
        if (channelId == TempConstants.CODE_VIRTUAL_CHANNEL_NUM || sdkCheck != 0) {
            return true;
        }
        return false;
    }

    /**
     * Splits the stored comma list and appends the names to apiOldList on a new thread, so they
     * appear some time after this method returns.
     */
    private void readApiStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences pref = TempSDK.getInstance().getApplication().getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                String str = pref.getString("apiStatus", null);
                if (str != null) {
                    String[] split = str.split(",");
                    List<String> asList = Arrays.asList(split);
                    apiOldList.addAll(asList);
                }
            }
        }).start();
    }

    /**
     * Both lists are copied on the calling thread before the background write starts. The names of
     * this run come first, followed by the old names not in it, joined by commas with the trailing
     * comma cut off. Example: current [init, login] and old [login, exit] store "init,login,exit";
     * two empty lists store an empty string.
     */
    private void saveApiStatus() {
        final List<String> currentList = new ArrayList<>(apiList);
        final List<String> oldList = new ArrayList<>(apiOldList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences setting = TempSDK.getInstance().getApplication().getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                for (String api : currentList) {
                    // remove(Object) drops only the first matching entry.
                    if (oldList.contains(api)) {
                        oldList.remove(api);
                    }
                }

                List<String> totalList = new ArrayList<>();
                totalList.addAll(currentList);
                totalList.addAll(oldList);
                StringBuilder sb = new StringBuilder();
                String apiStatus = null;
                for (String str : totalList) {
                    sb.append(str + ",");
                }
                apiStatus = sb.toString();
                if (apiStatus.endsWith(",")) {
                    apiStatus = apiStatus.substring(0, apiStatus.length() - 1);
                }

                SharedPreferences.Editor editor = setting.edit();
                editor.putString("apiStatus", apiStatus);
                editor.commit();
            }
        }).start();
    }

    /**
     * Appends one name to the stored list unless the stored string already contains it; an empty
     * name does nothing.
     */
    private void saveApiStatus(final String api) {
        if (TextUtils.isEmpty(api)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = TempSDK.getInstance().getApplication()
                        .getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                String string = sharedPreferences.getString("apiStatus", null);
                // The presence test is a substring match on the whole stored string, not a match
                // on a comma-separated item.
                if (TextUtils.isEmpty(string) || !string.contains(api)) {
                    if (TextUtils.isEmpty(string)) {
                        string = api;
                    } else {
                        // A separator is added only when the stored string does not already end
                        // with a comma.
                        if (!string.endsWith(",")) {
                            string += ",";
                        }
                        string += api;
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("apiStatus", string);
                    editor.commit();
                }
            }
        }).start();
    }

}
