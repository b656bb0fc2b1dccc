/*
 * Host activity that makes SDK startup wait on a user-agreement prompt, logs in after the SDK
 * finishes init, and loads a web game page with the login token in a full-screen WebView. Control
 * moves through the TempSDKListener callbacks: the init result schedules login, the auth result
 * stores the token and loads the page, logout starts login again, and the exit result ends the
 * process. The page calls back into Java through a JavaScript object named android, for payment,
 * role reporting and forced logout. Activity-result, lifecycle, key, configuration and permission
 * events are forwarded to TempGameCenter.
 */
package com.belreza.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.TempSDKListener;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;

public class MainActivity extends Activity {

    private static final String TAG = "temp sdk ==> ";
    /**
     * Login token from onAuthResult; loadGame skips loading the page while this is null or empty.
     */
    private String token;
    private ImageView gameBgImageView;
    /**
     * Registered with TempGameCenter in onCreate. Its callbacks drive the login and game-loading
     * sequence.
     */
    private TempSDKListener mSDKListener = new TempSDKListener() {

        @Override
        public void onResult(int code, String result) {
            super.onResult(code, result);

            // Only codes 1, 2, 4, 5, 8 and 33 are logged (init success or failure, login success
            // or failure, logout success, exit success, per the log text); any other code is
            // ignored.
            switch (code) {
                case 1:
                    Log.d(TAG, "onResult 初始化成功");
                    break;
                case 2:
                    Log.d(TAG, "onResult 初始化失败");
                    break;
                case 4:
                    Log.d(TAG, "onResult 登录成功");
                    break;
                case 5:
                    Log.d(TAG, "onResult 登录失败");
                    break;
                case 8:
                    Log.d(TAG, "onResult 注销成功");
                    break;
                case 33:
                    Log.d(TAG, "onResult 退出成功");
                    break;
            }
        }

        @Override
        public void onInitResult(InitResult initResult) {
            super.onInitResult(initResult);
            initResult.isSDKExit();
            // Login is delayed by 1500 ms on a Handler bound to the Looper of the thread that runs
            // this callback; building a Handler on a thread with no Looper throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 1500);
        }

        @Override
        public void onAuthResult(UToken uToken) {//登录回调，登录后会拿到Token
            super.onAuthResult(uToken);
            // The token must be stored before loadGame, which reads the field rather than taking a
            // parameter.
            token = uToken.getuToken();
            loadGame();
        }

        @Override
        public void onPayResult(PayResult payResult) {
            super.onPayResult(payResult);
            final PayResult result = payResult;
            // The UI work is posted to the main thread, whatever thread delivers the result.
            runOnUiThread(new Runnable() {
                public void run() {
                    showToast("支付成功,商品:" + result.getProductName());
                }
            });
        }

        @Override
        public void onLogout() {
            super.onLogout();
            Log.e(TAG, "onLogout();");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("个人中心退出帐号成功");
                    Log.d(TAG, "实现游戏的切换或注销帐号的流程，比如回到登陆界面");
                    // After an account logout the login flow starts again right away.
                    MainActivity.this.login();
                }
            });
        }

        @Override
        public void onExitResult() {
            super.onExitResult();
            // finish() only schedules the activity's teardown. System.exit(0) then ends the
            // process at once, so later lifecycle callbacks may never run.
            MainActivity.this.finish();
            System.exit(0);
        }
    };
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_main);
        // Window flags are set right after the content view. The SDK listener is registered before
        // the agreement prompt, so results from the init that follows reach it.
        setFullScreen();
        //设置SDK回调监听
        TempGameCenter.setSDKListener(mSDKListener);
        //展示用户协议框
        TempGameCenter.showUserAgrement(this, new ZW2UserAgrementCallback() {
            // SDK init and TempGameCenter.onCreate happen only after the user agrees to the terms.
            @Override
            public void onAgree() {
                Log.d("Game", "-------->ceshi---2");
                //同意用户协议，开始初始化SDK
                TempGameCenter.init(MainActivity.this);
                // The SDK's onCreate is forwarded here, after init, instead of from the activity's
                // own onCreate.
                TempGameCenter.onCreate();

            }

            @Override
            public void onDisAgree() {
                //点击不同意，退出游戏
                MainActivity.this.finish();
                // Declining the agreement closes the activity and ends the process.
                System.exit(0);
            }
        });

        Log.w(TAG, "LauncherActivity:" + ActivityUtils.getLauncherActivity());
        //退出帐号
        logout();
        // The logout call just above and initView are not gated on the agreement callback. The
        // WebView and its bridge are therefore set up before any login token arrives.
        initView();
    }

    /**
     * Finds the background image and the WebView, configures the WebView for a JavaScript page,
     * and registers the bridge. loadGame later relies on both views being assigned here.
     */
    private void initView() {
        gameBgImageView = findViewById(R.id.gameBg);
        webView = (WebView) findViewById(R.id.root_web_view);
        webView.getSettings();
        // The debugging switch only exists from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // DOM storage and JavaScript are both turned on for the game page to run.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Fixing text zoom at 100 keeps page text size independent of the system font-scale
        // setting.
        webView.getSettings().setTextZoom(100);
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content mode setter exists from API 21. Compatibility mode lets a secure
            // page load some insecure subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //注册webView对象，对应js:window.android
        webView.addJavascriptInterface(new Object() {
                                           //支付
                                           @JavascriptInterface
                                           public void pay(String goodsId, String money_num, String out_trade_no, String role_id, String role_name, String server_id, String viplevel) {
                                               // The page calls this as window.android.pay(...).
                                               // Bridge methods run on a WebView background thread,
                                               // not the main thread. goodsId fills the product id,
                                               // name and description, and server_id fills both the
                                               // server id and the server name.
                                               PayParams params = new PayParams();
                                               params.setProductId(goodsId);
                                               params.setProductName(goodsId);
                                               params.setProductDesc(goodsId);
                                               // Price is money_num times 100; for example "6"
                                               // becomes 600. Text that is not an integer throws
                                               // NumberFormatException, and the same holds for
                                               // viplevel on the role-level line.
                                               params.setPrice(Integer.parseInt(money_num) * 100);
                                               params.setRatio(0);
                                               params.setBuyNum(1);
                                               params.setCoinNum(0);
                                               params.setServerId(server_id);
                                               params.setServerName(server_id);
                                               params.setRoleId(role_id);
                                               params.setRoleName(role_name);
                                               params.setRoleLevel(Integer.parseInt(viplevel));
                                               params.setVip("0");
                                               // The page's out_trade_no travels to the SDK as the
                                               // order extension.
                                               params.setExtension(out_trade_no);
                                               params.setUnion("无");
                                               TempGameCenter.orderAndPay(params);
                                           }

                                           //角色上报
                                           @JavascriptInterface
                                           public void upload(String is_creat_role, String role_level, String role_id, String role_name, String server_name) {
                                               //用户创建角色
                                               if (is_creat_role.equals("0")) {
                                                   // is_creat_role picks the data type: "0" gives 2
                                                   // with a create time, "1" gives 3, and "2" gives 4.
                                                   // Any other value submits nothing. server_name is
                                                   // parsed as the numeric server id and reused as the
                                                   // name, so it must be an integer string.
                                                   UserExtraData userExtraData = new UserExtraData();
                                                   userExtraData.setDataType(2);
                                                   userExtraData.setRoleID(role_id);
                                                   userExtraData.setRoleName(role_name);
                                                   userExtraData.setRoleLevel(role_level);
                                                   userExtraData.setServerID(Integer.parseInt(server_name));
                                                   userExtraData.setServerName(server_name);
                                                   userExtraData.setMoneyNum(0);
                                                   userExtraData.setVipLv(0);
                                                   userExtraData.setUnionName("无");
                                                   // Create time is in whole seconds: for example
                                                   // 12345678 ms divided by 1000 is 12345, which goes
                                                   // through String and back to int.
                                                   userExtraData.setCreateTime(Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000)));
                                                   TempGameCenter.submitExtraData(userExtraData);
                                               }
                                               //用户进入，等级上报
                                               else if (is_creat_role.equals("1")) {
                                                   // Same record as the create branch but with data
                                                   // type 3 and no create time.
                                                   UserExtraData userExtraData = new UserExtraData();
                                                   userExtraData.setDataType(3);
                                                   userExtraData.setRoleID(role_id);
                                                   userExtraData.setRoleName(role_name);
                                                   userExtraData.setRoleLevel(role_level);
                                                   userExtraData.setServerID(Integer.parseInt(server_name));
                                                   userExtraData.setServerName(server_name);
                                                   userExtraData.setMoneyNum(0);
                                                   userExtraData.setVipLv(0);
                                                   userExtraData.setUnionName("无");
                                                   TempGameCenter.submitExtraData(userExtraData);
                                               } else if (is_creat_role.equals("2")) {//升级
                                                   // Level-up report: data type 4, otherwise the same
                                                   // fields as data type 3.
                                                   UserExtraData userExtraData = new UserExtraData();
                                                   userExtraData.setDataType(4);
                                                   userExtraData.setRoleID(role_id);
                                                   userExtraData.setRoleName(role_name);
                                                   userExtraData.setRoleLevel(role_level);
                                                   userExtraData.setServerID(Integer.parseInt(server_name));
                                                   userExtraData.setServerName(server_name);
                                                   userExtraData.setMoneyNum(0);
                                                   userExtraData.setVipLv(0);
                                                   userExtraData.setUnionName("无");
                                                   TempGameCenter.submitExtraData(userExtraData);
                                               }
                                           }

                                           //退出登录
                                           @JavascriptInterface
                                           public void logout() {
                                               Log.w(TAG, "logout--------------->");
                                               // The dialog cannot be cancelled, so its only button
                                               // is the way out. That button finishes the activity
                                               // and ends the process.
                                               new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle("温馨提示").setMessage("您的账号在其他设备上登录,点击确定退出游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       MainActivity.this.finish();
                                                       System.exit(0);
                                                   }
                                               }).show();
                                           }
                                       }

                , "android");

    }


    private void loadGame() {
        // The background image is hidden before the token check, so it disappears even when no
        // page is loaded.
        gameBgImageView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The token is appended as a query parameter: a token "abc" gives the configured base URL
        // followed by "?appid=13&token=abc".
        String url = getString(R.string.zy_app_url) + "?appid=13&token=" + token;
        // Only the base URL is logged, not the token.
        Log.w(TAG, "url--->" + getString(R.string.zy_app_url));
        webView.loadUrl(url);
    }

    /**
     * 调登录接口
     */
    private void login() {
        TempGameCenter.login();
    }

    /**
     * 退出帐号
     */
    private void logout() {
        TempGameCenter.logout();
    }

    /**
     * 退出游戏
     */
    public void exit() {
        TempGameCenter.exit();
    }

    public void submitExtraData() {
        UserExtraData data = new UserExtraData();
        data.setDataType(2);
        // Role id is the app id, an underscore, then the uid, e.g. "7" and "42" give "7_42". It
        // needs a completed login, since it reads the SDK's UToken.
        data.setRoleID(DevelopInfoUtils.getInstance().getAppID() + "_" + TempSDK.getInstance().getUToken().getUid());
        data.setMoneyNum(1);
        data.setRoleLevel("11.java");
        data.setRoleName("角色名");
        data.setServerID(1);
        data.setServerName("服务器名称");
        data.setUnionName("公会名称");
        data.setVipLv(10);
        data.setCreateTime(System.currentTimeMillis());
        TempGameCenter.submitExtraData(data);
    }

    /**
     * 获取apk版本号
     */
    public void getVersion() {
        showToast("verionCode=" + TempGameCenter.getApkVersionCode() + ", verionName=" + TempGameCenter.getApkVersionName());
    }

    /**
     * 获取实名认证标识
     */
    public void identify() {
        if (TempGameCenter.isIdentify()) {
            showToast("已实名认证");
        } else {
            showToast("没实名认证");
        }
    }

    /**
     * 获取成年标识
     */
    public void adult() {
        if (TempGameCenter.isAudlt()) {
            showToast("已成年");
        } else {
            showToast("未成年");
        }
    }

    private void pay() {
        PayParams params = new PayParams();
        params.setBuyNum(1);
        params.setCoinNum(100);
        // Extension is the current millisecond count followed by a fixed digit suffix; for example
        // 1000 gives "10004564213498".
        params.setExtension(System.currentTimeMillis() + "4564213498");
        params.setPrice(100);
        params.setRatio(10);
        params.setProductId("1");
        params.setProductName("元宝");
        params.setProductDesc("购买60元宝");
        params.setRoleId("1");
        params.setRoleLevel(1);
        params.setRoleName("测试角色名");
        params.setServerId("10");
        params.setServerName("测试");
        params.setVip("vip1");
        params.setUnion("公会名称");
        TempGameCenter.orderAndPay(params);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////   生命周期函数                         /////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These forwarders call TempGameCenter before super. onConfigurationChanged and
        // onRequestPermissionsResult call super first.
        TempGameCenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        TempGameCenter.onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        TempGameCenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        TempGameCenter.onResume();
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        TempGameCenter.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        TempGameCenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        TempGameCenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        TempGameCenter.onRestart();
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TempGameCenter.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a back press is forwarded here. super then dispatches it to
        // onKeyDown, which calls exit as well, so one press triggers both SDK calls.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            TempGameCenter.onBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "OnBackPressed.");
        // Forwards the back press to the SDK, then asks it to exit; super is not called, so the
        // default finish on back does not happen here.
        TempGameCenter.onBackPressed();
        TempGameCenter.exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TempGameCenter.exit();
            // Returning true consumes the back key after asking the SDK to exit.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TempGameCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showToast(String msg) {
    }

    private void hideStatusBarAndFullScreen() {
        // The layout flags let content draw behind the status and navigation bars, and the hide
        // flags remove both bars. Immersive sticky lets a swipe show them briefly before they hide
        // again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void setFullScreen() {
        // FLAG_FULLSCREEN hides the status bar at the window level, before the system-UI flags are
        // applied.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // On API 28 and above, the layout may extend into a display cutout on the short edges
            // of the screen.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        hideStatusBarAndFullScreen();
    }
}
