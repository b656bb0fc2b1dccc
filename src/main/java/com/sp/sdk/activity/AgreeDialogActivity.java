/*
 * Launch screen that loads the SDK's server configuration, initialises the SDK, and then either
 * shows a consent panel for the user and privacy agreements or opens the game's own activity.
 * onCreate picks the production request (requestBaseUrl) or the test setup (fixed test URL and
 * key, then requestConfig) from ENVIRONMENT, and both success callbacks call initConfigResult. The
 * consent box appears only when consent was never stored and the config enables the start-up
 * scheme. Otherwise, and after the agree button, startGame stores consent and launches the class
 * named by GAME_ACTIVITY in game_config.properties.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Map;

import cn.jiguang.api.utils.JCollectionAuth;

import com.sp.sdk.aotutest.manager.ADTestManager;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.UserAgreementPrivacyPolicyDao;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.CSSTextView;
import com.sp.sdk.view.UserAgreementPrivacyPolicyWebview;

public class AgreeDialogActivity extends Activity implements View.OnClickListener {
    private CSSTextView spTvPrivacyContent;
    private LinearLayout spLlPrivacyBox;
    private Button btnAgree, btnRefuse;
    private Activity mActivity;
    private ConfigParams mConfigParams;
    private boolean isAgreeLoginScheme;
    private MasterAPI instance;
    private boolean isInitConfig = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If a launcher MAIN intent starts this activity in a task where it is not the root, that
        // duplicate is finished at once instead of starting the game again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                Log.i(Constant.TAG, "onCreate enter isTaskRoot ignore recreating activity");
                return;
            }
            Log.e(Constant.TAG, "onCreate  enter isTaskRoot,but don't ignore recreating activity");
        } else {
            Log.e(Constant.TAG, "onCreate normal");
        }


        setContentView(XResourceUtil.getLayoutId(this, "sp_agreement_activity"));
        // This becomes true once startGame has run, so later launches skip the consent panel.
        isAgreeLoginScheme = XPreferenceUtil.getPreference(this, Constant.IS_AGREE_LOGIN_SCHEME, false);


        instance = MasterAPI.getInstance();
        if (this instanceof Activity) {
            // From here on, MasterAPI and MainController both hold this activity as the current
            // game activity.
            MasterAPI.mActivity = this;
            MainController.getInstance().mGameActivity = this;
        } else {
            //非activity通过currentActivity
            MasterAPI.mActivity = ContextUtils.getCurrentActivity();
            MainController.getInstance().mGameActivity = ContextUtils.getCurrentActivity();
        }

        mActivity = this;
        JCollectionAuth.setAuth(mActivity, false);

        //读取配置参数
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        // ENVIRONMENT 0 selects the test branch; any other value uses the production base-URL
        // request.
        if (mConfigParams.getInt("ENVIRONMENT") != 0) {
            //不是测试环境
            instance.mMainModel.requestBaseUrl(this, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    // This sets the flag on MasterAPI, which is separate from this activity's own
                    // isInitConfig field.
                    instance.isInitConfig = true;
                    initConfigResult();
                }

                @Override
                public void onFailure(int code, String msg) {
                    isInitConfig = false;
                }
            });
        } else {
            Log.e("SPSDK", "==============注意当前为测试环境，仅用于测试使用===========");
            ToastUtils.toastLong(mActivity, "注意当前为测试环境，仅用于测试使用");
            //获取报名信息跟路径信息
            String basePkgUrl = mConfigParams.getString("SDK_TEST_URL");
            mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "dec_domain_key"));
            // Overwrites the static Constant.BASE_URL that the agreement-link fallbacks below also
            // read.
            Constant.BASE_URL = basePkgUrl;

            // The static ParamsGenerate.ENCRYPT_KEY is set from a string resource before
            // requestConfig runs.
            ParamsGenerate.ENCRYPT_KEY = mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "pupu_test_client_id"));
            instance.mMainModel.requestConfig(true, this, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    instance.isInitConfig = true;
                    initConfigResult();
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }


        findViewById();
        setListener();
    }

    /**
     * 初始化android sdk方案
     */
    private void initConfigResult() {
        // Reached only from a success callback: it starts SDK init with the activity's requested
        // orientation, then the auto-test cases.
        isInitConfig = true;
        instance.init(mActivity, mActivity.getRequestedOrientation(), true);

        ADTestManager.getInstance().startAutoTestCase(AgreeDialogActivity.this);
        //用户点击我已勾选,并同意游戏登录方案
        if (isAgreeLoginScheme) {
            startGame();
        } else {
            if (instance.isOpenStartUpScheme == 1) {
                spLlPrivacyBox.setVisibility(View.VISIBLE);
            } else {
                startGame();
            }

        }
    }


    protected void findViewById() {
        spTvPrivacyContent = (CSSTextView) findViewById(XResourceUtil.getId(this, "sp_tv_privacy_content"));
        spLlPrivacyBox = (LinearLayout) findViewById(XResourceUtil.getId(this, "sp_ll_privacy_box"));
        // The two bracketed titles in this text become clickable spans below, so the literals
        // passed to setTextArrColor must appear in this string exactly.
        String str = "\n" + "我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，请您在使用前，务必阅读《用户协议》以及《隐私协议》，以充分、完全了解我们对您的个人信息的处理规则。\n" +
                "如果您同意上述协议，请点击“同意”，开始游戏。\n" +
                "点击“拒绝”将直接退出游戏。\n" +
                "为确保您的游戏体验,我们将在您使用我们服务的过程中申请以下权限:";
        spTvPrivacyContent.setText(str);
        // A fully transparent highlight means tapping a span leaves no coloured background.
        spTvPrivacyContent.setHighlightColor(Color.parseColor("#00000000"));
        // The web view reads its target from the static UserAgreementPrivacyPolicyDao.url, so the
        // URL is set just before the activity starts. An empty configured URL falls back to
        // BASE_URL plus CUSTOMER_AGREEMENT.
        spTvPrivacyContent.setTextArrColor("《用户协议》", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
            @Override
            public void onClick(String name) {
                //用户协议
                UserAgreementPrivacyPolicyDao.url = MasterAPI.getInstance().getConfigInfo().getUserProtocolUrl();
                if (TextUtils.isEmpty(UserAgreementPrivacyPolicyDao.url)) {
                    UserAgreementPrivacyPolicyDao.url = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
                }
                Intent start = new Intent(mActivity, UserAgreementPrivacyPolicyWebview.class);

                mActivity.startActivity(start);
            }
        });
        // Same flow, using the privacy URL; its fallback is the same BASE_URL plus
        // CUSTOMER_AGREEMENT path.
        spTvPrivacyContent.setTextArrColor("《隐私协议》", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
            @Override
            public void onClick(String name) {
                UserAgreementPrivacyPolicyDao.url = MasterAPI.getInstance().getConfigInfo().getPrivacyProtocolUrl();

                //隐私协议
                if (TextUtils.isEmpty(UserAgreementPrivacyPolicyDao.url)) {
                    UserAgreementPrivacyPolicyDao.url = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
                }
                Intent start = new Intent(mActivity, UserAgreementPrivacyPolicyWebview.class);

                mActivity.startActivity(start);
            }
        });

        btnAgree = (Button) findViewById(XResourceUtil.getId(this, "btn_agree"));
        btnRefuse = (Button) findViewById(XResourceUtil.getId(this, "btn_refuse"));

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }


    protected void setListener() {

        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == XResourceUtil.getId(this, "btn_agree")) {
            // startGame also stores consent, so the panel will not appear on later launches.
            isInitConfig = true;
            startGame();
        }
        if (view.getId() == XResourceUtil.getId(this, "btn_refuse")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String msg = "确定取消《用户协议》和《隐私协议》的授权吗，取消授权您将无法继续进行游戏，\n" +
                    "请确认是否取消授权并退出游戏。";
            // cancelable(false) forces a choice between the two buttons. The negative one ends the
            // whole process with System.exit(0); the positive one only dismisses the dialog and
            // leaves the consent panel showing.
            builder.content(msg).cancelable(false).title("温馨提示").
                    negativeText("确定").
                    positiveText("取消").
                    onNegative(new AlertDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(AlertDialog dialog, AlertDialog.DialogAction action) {
                            System.exit(0);
                        }
                    }).onPositive(new AlertDialog.SingleButtonCallback() {
                @Override
                public void onClick(AlertDialog dialog, AlertDialog.DialogAction action) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void startGame() {
        // Consent is saved before the launch attempt, so it is recorded even if the game class
        // cannot be loaded.
        XPreferenceUtil.savePreference(this, Constant.IS_AGREE_LOGIN_SCHEME, true);
        //读取游戏的配置信息
        Map<String, String> gameConfigProps = XCommUtil.getAssetPropConfig(this, "game_config.properties");
        String gameStartActivityName = (String) gameConfigProps.get("GAME_ACTIVITY");
        Log.i("activity=", gameStartActivityName);
        try {
            // The class is loaded by reflection from the configured name. A missing or wrong class
            // is caught and printed, and this activity then stays open.
            Class<?> ownerClass = Class.forName(gameStartActivityName);
            Intent intent = new Intent(this, ownerClass);
            // The startType extra this activity was launched with is forwarded, or 0 when it is
            // absent.
            int startType = getIntent().getIntExtra("startType", 0);
            intent.putExtra("startType", startType);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
