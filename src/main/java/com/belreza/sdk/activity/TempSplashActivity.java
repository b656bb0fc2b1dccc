/*
 * Shows an optional fading splash image, then decides whether to ask for runtime permissions
 * before opening the game screen. onCreate sets up the window and calls startChannelSplash. If the
 * splash drawable is missing, that method goes straight to requestPermission; otherwise the
 * animation's end callback calls it. requestPermission reads a flag from DevelopInfoUtils: zero
 * jumps to the game, and any other value merges the denied and channel-configured permissions and
 * starts PermissionHelper. A denial leads to one more request through requestPermissionAgain, and
 * a second denial shows the close dialog instead of opening the game.
 */
package com.belreza.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.helper.PermissionDialogHelper;
import com.belreza.sdk.helper.PermissionHelper;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.plugin.TempPermission;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ResourcesUtils;
import com.belreza.sdk.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面：显示闪屏动画，动画结束后请求权限并进入游戏
 */
public class TempSplashActivity extends Activity {
    /**
     * Drawable name resolved through ResourcesUtils; an id of 0 means the image is absent and the
     * splash is skipped entirely.
     */
    private static final String KEY_SPLASH_IMG = "temp_splash_img";
    private ImageView mIV;
    /**
     * Root of the splash layout that the fade runs on; it is only assigned when the splash layout
     * is actually loaded.
     */
    private RelativeLayout mRL;
    /**
     * Refers to this same activity, so the anonymous listeners can hand it to the permission
     * helpers.
     */
    private Activity mActivity;

    /**
     * The fullscreen flag and requestWindowFeature come before super.onCreate and before any
     * setContentView, because Android rejects feature requests once content has been added.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置状态栏样式
        StatusBarUtils.setWindowStatusBarColor(this);
        //请求特征
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //其父类的super初始化
        super.onCreate(savedInstanceState);

        LogUtils.w("YQSplashActivity", "onCreate");
        //初始化权限插件
        TempPermission.getInstance().init();
        mActivity = this;
        //启动startChannelSplash
        startChannelSplash();
    }

    @Override
    protected void onDestroy() {
        LogUtils.w("YQSplashActivity", "onDestroy");
        super.onDestroy();
    }

    //yqfm_splash 布局文件
    private void startChannelSplash() {
        //获取资源ID，不存在则跳过闪屏，直接请求权限
        if (ResourcesUtils.drawableId(KEY_SPLASH_IMG) == 0) {
            Log.w("temp sdk ==> ", "没有 temp_splash_img 的图片");
            // With no splash image, no layout is set and the permission decision runs immediately
            // from onCreate.
            requestPermission(DevelopInfoUtils.getInstance().getReqPermission());
            return;
        }
        //如果存在，setContentView，加载布局ID
        setContentView(ResourcesUtils.layoutId("yqfm_splash"));
        //初始化视图
        initView();
    }

    private void initView() {
        // Precondition: the yqfm_splash layout must contain a view with the id ll_splash, since
        // the animation is started on whatever findViewById returns.
        mRL = (RelativeLayout) findViewById(ResourcesUtils.viewId("ll_splash"));
        //去获取Animation对象
        Animation animProxy = getAnimation();
        //动画监听：动画结束后请求权限
        animProxy.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.w(TempConstants.KEY_REQ_PERMISSION + " : " + DevelopInfoUtils.getInstance().getReqPermission());
                // A flag of 0 sends the player straight to the game activity; otherwise the
                // permission flow runs first.
                int flag = DevelopInfoUtils.getInstance().getReqPermission();
                requestPermission(flag);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //启动动画
        mRL.startAnimation(animProxy);
        Log.w("temp sdk ==> ", "TempSplashActivity initView");
    }

    /**
     * 请求权限
     *
     * @param flag
     * 请求权限
     */
    private void requestPermission(int flag) {
        LogUtils.w("flag:" + flag);
        if (flag == 0) {
            ActivityUtils.jumpGameActivity(this);
            return;
        }
        // The denied list is extended in place by dealWithChannelPermission, so the size check and
        // the request array below also cover permissions the channel configuration adds.
        List<String> channelPermissionList = PermissionUtils.getTempDeniedPermissions();
        dealWithChannelPermission(channelPermissionList);
        // A null or empty list means there is nothing to ask for, so the game opens directly.
        if (channelPermissionList != null && channelPermissionList.size() > 0) {
            if (channelPermissionList.size() > 0) {
                // If every requested permission is granted, the game opens; any denial gets
                // exactly one retry through requestPermissionAgain.
                PermissionHelper.request(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        ActivityUtils.jumpGameActivity(TempSplashActivity.this);
                    }

                }, new PermissionHelper.OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied(List<String> deniedPermissionList) {
                        if (deniedPermissionList == null || deniedPermissionList.size() < 0) {
                            ActivityUtils.jumpGameActivity(TempSplashActivity.this);
                            return;
                        }
                        requestPermissionAgain(deniedPermissionList);
                    }
                }, channelPermissionList.toArray(new String[channelPermissionList.size()]));
            } else {
                ActivityUtils.jumpGameActivity(TempSplashActivity.this);
            }
        } else {
            ActivityUtils.jumpGameActivity(TempSplashActivity.this);
        }
    }

    /**
     * 处理渠道设置的权限
     *
     * @param channelPermissions
     */
    private void dealWithChannelPermission(List<String> channelPermissions) {
        if (channelPermissions == null) {
            channelPermissions = new ArrayList<>();
        }
        // Channel-configured permissions from TempSDK are appended after the denied ones, and any
        // already present are skipped. For example, denied [A, B] with config [B, C] gives [A, B,
        // C].
        List<String> channelConfigPermissions = TempSDK.getInstance().getChannelPermission();
        if (channelConfigPermissions == null || channelConfigPermissions.size() <= 0) {
            return;
        }
        for (String permission : channelConfigPermissions) {
            if (!channelPermissions.contains(permission)) {
                channelPermissions.add(permission);
            }
        }
    }

    /**
     * 再次请求权限
     */
    public void requestPermissionAgain(List<String> deniedPermissionList) {
        LogUtils.i("requestPermissionAgain");
        // Second and final request for the permissions that are still denied; a further denial
        // shows the close dialog rather than opening the game.
        PermissionHelper.requestAgain(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                ActivityUtils.jumpGameActivity(TempSplashActivity.this);
            }

        }, new PermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied(List<String> deniedPermissionList) {
                if (deniedPermissionList == null || deniedPermissionList.size() < 0) {
                    LogUtils.w("deniedPermissionList 为空，或者个数为零");
                    ActivityUtils.jumpGameActivity(TempSplashActivity.this);
                    return;
                }
                showCloseDialogRefusePermission();
            }
        }, deniedPermissionList.toArray(new String[deniedPermissionList.size()]));
    }

    /**
     * 显示关闭对话框拒绝权限
     */
    public void showCloseDialogRefusePermission() {
        LogUtils.w("showCloseDialogRefusePermission");
        PermissionDialogHelper.showCloseDialogRefusePermission(mActivity);
    }

    /**
     * Builds a fade-in and a fade-out of 500 ms each inside one set. Neither has a start offset,
     * so both run over the same 500 ms and the listener's end callback fires once that span is
     * over. AnimationSet(false) lets each child keep its own interpolator instead of sharing one.
     */
    private Animation getAnimation() {
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setInterpolator(new DecelerateInterpolator());  //决定动画效果
        alphaAnimation1.setDuration(500);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
        alphaAnimation2.setInterpolator(new AccelerateInterpolator());
        alphaAnimation2.setDuration(500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(alphaAnimation2);

        return animationSet;
    }
}
