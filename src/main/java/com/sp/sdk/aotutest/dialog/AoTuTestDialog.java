/*
 * Shows a test dialog with three tabs, and each tab fills one ListView from a JSON object whose
 * "data" array holds {"text": ...} rows. loadLayout gathers the data first: it matches the
 * SP_CHANNEL config value against the ad channel map to pick the ad app id and key and start
 * ADTestManager's auto test, then builds the interface-call list and the package info list.
 * findViewById then wires the views and shows the interface list, and it reads isAD and
 * interFaceParam, so it needs loadLayout to have run first. The test callbacks set boolean flags
 * that the ad tab reads, together with stored report results, each time it is tapped; the back
 * button unregisters, resets those stored results and closes.
 */
package com.sp.sdk.aotutest.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.plugin.utils.CommonUtils;
import com.sp.sdk.aotutest.adapter.AoTuAdapter;
import com.sp.sdk.aotutest.bean.AoTuBean;
import com.sp.sdk.aotutest.constant.Constants;
import com.sp.sdk.aotutest.manager.ADTestManager;
import com.sp.sdk.aotutest.minterface.CaseCallBack;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.plugin.ChannelCfgInfo;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动化测试
 */
public class AoTuTestDialog extends BaseDialog {
    private Activity mActivity;
    private ListView lvSpAuto;
    private TextView mTvTbInterface;
    private TextView mTvTbConfig;

    private JSONObject interFaceParam;
    private JSONObject packageParam;
    private AoTuAdapter aoTuAdapter;
    private ImageView mIvBack;
    private TextView mTvTbAd;
    private JSONObject ADParam;
    /**
     * These flags are set only by the CaseCallBack given in initAdTest and are read only when the
     * ad tab builds its rows, so a case that has not run shows false.
     */
    private boolean isUpActiveCase = false;
    private boolean isUpGameDataCase = false;
    private boolean isUpPayCase = false;
    private boolean isUpRegisterCase = false;
    private boolean isWsConnect = false;
    private boolean isAD = false;
    /**
     * Holds the SP_CHANNEL value from the game config, and ad channel keys are matched as
     * substrings of it.
     */
    private String spChannel;
    private Map<String, ChannelCfgInfo> adConfigBeanMap = new HashMap<>();
    /**
     * These stay null when no channel key matches, and the config tab then shows the text "null"
     * for them because string concatenation prints null that way.
     */
    private String adAppId;
    private String adAppKey;


    public AoTuTestDialog(Activity activity) {

        super(activity, true);
        this.mActivity = activity;
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(mActivity, "sp_aotu_test"));
        // The back key cannot cancel the dialog, so it closes only through iv_back, which also
        // runs the unregister and reset steps.
        setCancelable(false);
        //获取渠道号
        spChannel = (String) MainSDK.getGameConfig().get("SP_CHANNEL");
        //获取AD渠道数据
        adConfigBeanMap = AdSystem.getInstance().getADCfgBeanMap();
        for (Map.Entry<String, ChannelCfgInfo> map : adConfigBeanMap.entrySet()) {
            String key = map.getKey(); //adConfigBeanMap keyID
            //获取AD渠道的APPID APPKEY对应的key值
            if (spChannel.contains(key)) {
                // The channel info holds config key names, not the values, and the values are then
                // looked up in the game config under those names.
                String adAppIdKey = adConfigBeanMap.get(key).getAppId();
                String adAppKeyKey = adConfigBeanMap.get(key).getAppKey();
                //保存广告参数的值
                adAppId = (String) MainSDK.getGameConfig().get(adAppIdKey);
                adAppKey = (String) MainSDK.getGameConfig().get(adAppKeyKey);

                //拥有AD渠道数据
                isAD = true;
                //初始化自动化测试工具
                initAdTest();
            }
        }

        //获取接口数据
        initInterFaceData();

        //获取配置信息
        initPackageInfo();
    }

    @Override
    protected void findViewById() {
        //初始化tv and iv
        mIvBack = (ImageView) findViewById(XResourceUtil.getId(mActivity, "iv_back"));
        mTvTbInterface = (TextView) findViewById(XResourceUtil.getId(mActivity, "tv_tb_interface"));
        mTvTbConfig = (TextView) findViewById(XResourceUtil.getId(mActivity, "tv_tb_config"));
        mTvTbAd = (TextView) findViewById(XResourceUtil.getId(mActivity, "tv_tb_ad"));
        //判断是否存在AD，来设置AD按键
        if (isAD) {
            mTvTbAd.setVisibility(View.VISIBLE);
        } else {
            mTvTbAd.setVisibility(View.GONE);
        }

        //初始化ListView,并加载适配器
        lvSpAuto = (ListView) findViewById(XResourceUtil.getId(mActivity, "lv_sp_auto"));
        // The interface list is the tab shown when the dialog opens.
        setListData(interFaceParam.toString());


        //设置返回按键的监听器
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unregisters the ad test, then writes false for the three stored report results
                // so the next session starts from false.
                ADTestManager.getInstance().ebsUnregister(mActivity);
                cleanCache(mActivity);
                dismiss();
            }
        });

        //设置接口与配置文件的监听器
        mTvTbInterface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the chosen tab gets the selector background, and the other two are cleared
                // so that just one tab looks selected.
                mTvTbConfig.setBackground(null);
                mTvTbAd.setBackground(null);
                mTvTbInterface.setBackground(mActivity.getResources()
                        .getDrawable(XResourceUtil.getDrawableId(mActivity, "sp_btn_baseline_seletor")));
                // This reuses the JSON built in loadLayout, so interface calls recorded after the
                // dialog opened do not appear here.
                setListData(interFaceParam.toString());
            }
        });
        mTvTbConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvTbInterface.setBackground(null);
                mTvTbAd.setBackground(null);
                mTvTbConfig.setBackground(mActivity.getResources()
                        .getDrawable(XResourceUtil.getDrawableId(mActivity, "sp_btn_baseline_seletor")));
                setListData(packageParam.toString());
            }
        });

        //AD按键监听
        mTvTbAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvTbInterface.setBackground(null);
                mTvTbConfig.setBackground(null);
                mTvTbAd.setBackground(mActivity.getResources()
                        .getDrawable(XResourceUtil.getDrawableId(mActivity, "sp_btn_baseline_seletor")));
                // The ad rows are rebuilt on every tap, so they show the flags and stored results
                // as of that moment.
                getADState();
            }
        });

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 设置数据源
     *
     * @param data 数据源
     */
    private void setListData(String data) {
        // Strips backslashes and unquotes nested objects before Gson parses the text into
        // AoTuBean. A new adapter is created on every call instead of updating the old one.
        String replace = replaceAll(data);
        Gson gson = new Gson();

        AoTuBean toData = gson.fromJson(replace, AoTuBean.class);
        //初始化适配器并加载
        aoTuAdapter = new AoTuAdapter
                (mActivity, XResourceUtil.getLayoutId(getContext(), "sp_item_interface"), toData.getData());
        //绑定 Adapter到ListView
        lvSpAuto.setAdapter(aoTuAdapter);
    }

    /**
     * 初始化AdTest
     */
    private void initAdTest() {

        // Each callback only sets its flag to true and nothing here resets them, so a flag stays
        // true for the rest of the dialog's life once a case has reported.
        ADTestManager.getInstance().startAutoTest(mActivity, new CaseCallBack() {
            @Override
            public void onFile() {
            }

            @Override
            public void onActiveCase() {
                //已执行激活上报
                isUpActiveCase = true;
            }

            @Override
            public void onRegisterCase() {
                //已执行注册上报
                isUpRegisterCase = true;
            }

            @Override
            public void onGameDataCase() {
                //已执行GameData上报
                isUpGameDataCase = true;
            }

            @Override
            public void onPayCase() {
                //已执行支付上报
                isUpPayCase = true;
            }

            @Override
            public void onWsStatus() {
                //已连接上WebSocket
                isWsConnect = true;
            }
        });
    }

    /**
     * 获取配置数据
     */
    private void initPackageInfo() {
        String packageName = mActivity.getPackageName();
        String appName = XDeviceManager.getAppName(mActivity);

        String versionName = XDeviceManager.getVersionName(mActivity);
        int versionCode = XDeviceManager.getVersionCode(mActivity);
        String gameVersion = (String) MainSDK.getGameConfig().get("GAME_VERSION");
        String GameId = MasterAPI.getInstance().getGameParams().getGameId();
        String mReferer = MasterAPI.getInstance().getGameParams().getReferer();

        // Each label and value are joined into one string before wrapping, so an int versionCode
        // of 12 appears as "versionCode:    12".
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(getJson("应用包名:    " + packageName));
            jsonArray.put(getJson("应用名称:    " + appName));
            jsonArray.put(getJson("versionCode:    " + versionCode));
            jsonArray.put(getJson("versionName:    " + versionName));
            jsonArray.put(getJson("gameVersion:    " + gameVersion));
            jsonArray.put(getJson("GameId:  " + GameId));
            jsonArray.put(getJson("渠道号: " + mReferer));
            jsonArray.put(getJson("广告参数AppID: " + adAppId));
            jsonArray.put(getJson("广告参数AppSecretKey: " + adAppKey));

            packageParam = new JSONObject();
            packageParam.accumulate("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取广告上报状态并显示到列表
     */
    private void getADState() {

        //获取激活上报状态
        boolean isUpActive = isUp(mActivity, Constants.ACTIVE);
        boolean isUpRegister = isUp(mActivity, Constants.REGISTER);
        boolean isUpPurchase = isUp(mActivity, Constants.PURCHASE);


        try {
            JSONArray jsonArray = new JSONArray();
            // The case flags come from the test callbacks, while the result rows below come from
            // stored preferences, so the two can differ.
            jsonArray.put(getJson("是否执行了激活上报示例:    " + isUpActiveCase));
            jsonArray.put(getJson("是否执行了注册上报示例:    " + isUpRegisterCase));
            jsonArray.put(getJson("是否执行了支付上报示例:    " + isUpPayCase));
            jsonArray.put(getJson("WebSocket连接结果:    " + isWsConnect));
            jsonArray.put(getJson("激活上报结果:    " + isUpActive));
            jsonArray.put(getJson("注册上报结果:    " + isUpRegister));
            jsonArray.put(getJson("支付上报结果:    " + isUpPurchase));

            ADParam = new JSONObject();
            ADParam.accumulate("data", jsonArray);
            setListData(ADParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads a boolean preference under Key and returns false when it is absent.
     */
    private static boolean isUp(Activity activity, String Key) {
        return CommonUtils.getPreference(activity, Key, false);
    }

    /**
     * 清除缓存
     */
    private void cleanCache(Activity activity) {
        // Writes false instead of removing the keys, and isUp reads false either way.
        CommonUtils.savePreference(activity, Constants.ACTIVE, false);
        CommonUtils.savePreference(activity, Constants.REGISTER, false);
        CommonUtils.savePreference(activity, Constants.PURCHASE, false);
    }

    /**
     * 初始化数据
     */

    private void initInterFaceData() {
        try {
            JSONArray jsonArray = new JSONArray();
            // Each entry reads as "name:  value", and a call that was never recorded shows the
            // default, for example "login:  未调用".
            String onCreate = getPreference(mActivity, "onCreate");
            String login = getPreference(mActivity, "login");
            String logout = getPreference(mActivity, "logout");
            String pay = getPreference(mActivity, "pay");
            String setLogoutListener = getPreference(mActivity, "setLogoutListener");
            String setGameData = getPreference(mActivity, "setGameData");
            String validUser = getPreference(mActivity, "validUser");
            String showCertification = getPreference(mActivity, "showCertification");
            String onActivityResult = getPreference(mActivity, "onActivityResult");
            String onRequestPermissionsResult = getPreference(mActivity, "onRequestPermissionsResult");
            String onStart = getPreference(mActivity, "onStart");
            String onResume = getPreference(mActivity, "onResume");
            String onPause = getPreference(mActivity, "onPause");
            String onStop = getPreference(mActivity, "onStop");
            String onRestart = getPreference(mActivity, "onRestart");
            String onNewIntent = getPreference(mActivity, "onNewIntent");
            String onBackPressed = getPreference(mActivity, "onBackPressed");
            String onDestroy = getPreference(mActivity, "onDestroy");
            String exit = getPreference(mActivity, "exit");

            // Rows are added in a fixed order, which is the order the list shows them in.
            jsonArray.put(getJson(onCreate));
            jsonArray.put(getJson(login));
            jsonArray.put(getJson(logout));
            jsonArray.put(getJson(pay));
            jsonArray.put(getJson(setLogoutListener));
            jsonArray.put(getJson(setGameData));
            jsonArray.put(getJson(validUser));
            jsonArray.put(getJson(showCertification));

            jsonArray.put(getJson(onActivityResult));
            jsonArray.put(getJson(onRequestPermissionsResult));
            jsonArray.put(getJson(onStart));
            jsonArray.put(getJson(onResume));
            jsonArray.put(getJson(onPause));
            jsonArray.put(getJson(onStop));
            jsonArray.put(getJson(onRestart));
            jsonArray.put(getJson(onNewIntent));
            jsonArray.put(getJson(onBackPressed));
            jsonArray.put(getJson(onDestroy));
            jsonArray.put(getJson(exit));
            // Logs the whole array under Constant.TAG at error level.
            Log.e(Constant.TAG, jsonArray.toString());
            interFaceParam = new JSONObject();
            interFaceParam.accumulate("data", jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String getPreference(Activity activity, String key) {

        // The stored value is cast to String, so each key must hold a String or the cast throws
        // ClassCastException.
        String value = (String) XPreferenceUtil.getPreference(activity, key, "未调用");
        return key + ":  " + value;

    }

    /**
     * Wraps one line of text as {"text": value}, the row shape that every tab's JSON uses. The
     * catch handles the checked JSONException that put declares.
     */
    private static JSONObject getJson(String value) {
        JSONObject temp = new JSONObject();
        try {
            temp.put("text", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    //去掉反斜杠，并把带引号的嵌套JSON对象还原为对象
    public static String replaceAll(String str) {
        // Null or blank input returns null instead of a string.
        if (!isBlank(str)) {
            // The regex "\\\\" matches one literal backslash, so every backslash in the text is
            // removed.
            str = str.replaceAll("\\\\", "");
            System.out.println(str);
            // Example: {"data":"{\"x\":1}"} becomes {"data":"{"x":1}"} after the first pass and
            // {"data":{"x":1}} after this one.
            str = str.replaceAll("\"[{]", "{").replaceAll("[}]\"", "}");
            return str;
        }
        return null;
    }

    public static boolean isBlank(String str) {
        int strLen;
        // Trims before measuring, so a string of only whitespace counts as blank, and strLen is
        // assigned only when str is not null.
        if (str == null || (strLen = str.trim().length()) == 0) {
            return true;
        }
        // strLen is non-zero whenever this line is reached, so it returns false.
        return (strLen == 0);
    }
}
