/*
 * Shows a full-screen splash screen and then finishes itself. onCreate reads a stored asset URL, a
 * download flag and a switch from preferences, plus SDK_SPLASH from plugin_config.properties, and
 * picks either video on a SurfaceView or a fading image. For video, splashAnimation gives a
 * MediaPlayer a cached file or a remote default. The surface callback prepares it, and onPrepared
 * sizes the surface and starts playback. For images, showImage builds the views and
 * appendAnimation loads a cached bitmap or a mipmap resource, then fades the layout in. A double
 * tap within 300 ms on either layout ends the splash early.
 */
package com.sp.sdk.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 启动页动画
 */
public class SplashActivity extends Activity {


    // 图片名key
    public static final String IMG_NAME_TAG = "splashImgName";
    public static final String ORIENTATION_TAG = "orientation";

    private RelativeLayout layout;
    private ImageView imageView;

    private boolean inAnimation = false;
    private boolean isVideo = false;
    /**
     * Set once in onCreate from the current configuration; it picks the remote default video and
     * adds the "_landscape" suffix to the image name.
     */
    private boolean isLandscape;  //是否横屏
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    /**
     * Created lazily in splashAnimation and set to null only after an explicit release in the
     * completion listener; onDestroy releases it if still held.
     */
    MediaPlayer mediaPlayer;
    private int deviceWidth;
    private int deviceHeight;
    /**
     * Intent extra, with "_landscape" appended in landscape; appendAnimation resolves it as a
     * mipmap resource name.
     */
    private String splashImgName;
    /**
     * Its suffix decides video versus image, and its last path segment names the cached copy in
     * the disk cache directory.
     */
    private String animation_url;
    /**
     * The cached video is considered only while this preference is true.
     */
    private boolean isSplashDown = false;
    /**
     * Defaults to -1 when absent; only 1 enables the stored asset.
     */
    private int animation_switch;
    /**
     * Values matched against sdk_splash: 1 video only, 2 image only, 3 video then image.
     */
    private int SPLASH_VIDEO = 1, SPLASH_IMG = 2, SPLASH_IMG_VIDEO = 3;
    private int sdk_splash;
    /**
     * Time of the last tap, used by the 300 ms double-tap check.
     */
    private long mLastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which happens later in showImage or
        // splashAnimation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(XResourceUtil.getDrawableId(this,"shape_solid_10_white"));
        animation_url = (String) XPreferenceUtil.getPreference(this, "sp_splash_logo", "");
        isSplashDown = XPreferenceUtil.getPreference(SplashActivity.this, "isSplashDown", false);
        Map<String, String> properties = XCommUtil.getAssetPropConfig(this, "plugin_config.properties");
        // Integer.parseInt throws NumberFormatException when the property is missing or not
        // numeric.
        sdk_splash = Integer.parseInt((String) properties.get("SDK_SPLASH"));
        animation_switch = (int) XPreferenceUtil.getPreference(
                SplashActivity.this, "animation_switch", -1);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        // Example: "splash.mov" gives suffix "mov" and takes the video path, while "splash.png"
        // gives "png" and takes the image path. The comparison is case-sensitive, so "MP4" is
        // treated as an image. With no dot, lastIndexOf returns -1 and the whole URL becomes the
        // suffix.
        if (animation_switch == 1 && !TextUtils.isEmpty(animation_url)) {
            //当属于图片动画时 动画文件分为视频和图片
            String url_suffix = animation_url.substring(animation_url.lastIndexOf(".") + 1);
            if (url_suffix.equals("mp4") || url_suffix.equals("mpeg4") ||
                    url_suffix.equals("avi") || url_suffix.equals("mov")) {
                isVideo = true;
                splashAnimation();
            } else {
                showImage();
            }
        } else {
            // Without a usable stored asset, the packaged SDK_SPLASH value decides; any value
            // other than 1, 2 or 3 finishes at once with nothing shown.
            if (sdk_splash == SPLASH_IMG_VIDEO || sdk_splash == SPLASH_VIDEO) {
                //视频动画和图片
                splashAnimation();
            } else if (sdk_splash == SPLASH_IMG) {
                //仅仅图片
                showImage();
            } else {
                finish();
            }
        }
    }


    /**
     * Builds FrameLayout > RelativeLayout > ImageView, replacing any current content view, then
     * hands off to appendAnimation.
     */
    private void showImage() {
        FrameLayout mainContainer = new FrameLayout(this);
        layout = new RelativeLayout(this);
        // Hidden until appendAnimation starts the fade, so the image is not drawn at full opacity
        // first.
        layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams mainContainerLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layout.addView(imageView, s);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mainContainer.addView(layout, p);
        setContentView(mainContainer, mainContainerLP);
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only records the time. Taps at 1000 ms and then 1250 ms differ by
                // 250, which is under 300, so the second tap finishes.
                if (System.currentTimeMillis() - mLastTime < 300) {
                    SplashActivity.this.finish();
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        splashImgName = getIntent().getStringExtra(IMG_NAME_TAG);
        if (isLandscape)
            splashImgName += "_landscape";

        // Needs imageView and layout, both assigned just above.
        appendAnimation();
    }


    private void splashAnimation() {
        //启动页视频动画
        final LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        surfaceView = new SurfaceView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(lp);
        layout.addView(surfaceView);
        setContentView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mLastTime < 300) {
                    SplashActivity.this.finish();
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        surfaceHolder = surfaceView.getHolder();
        // The callback runs after this method returns, once the surface exists, so the data source
        // and listeners set below are already in place when prepareAsync is called.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    Surface surface = surfaceHolder.getSurface();
                    mediaPlayer.setSurface(surface);
                    // Returns at once; the onPrepared listener below does the sizing and starts
                    // playback.
                    mediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // Thrown, for example, when the player is in the wrong state to prepare; the
                    // splash then ends.
                    finish();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        try {
            // The cached path is the disk cache directory plus the URL's last path segment. It is
            // used only when the flag is set and the file exists; otherwise orientation picks a
            // remote default.
            if (!TextUtils.isEmpty(animation_url) && isSplashDown) {
                if (XDevicesUtil.fileIsExists(XDevicesUtil.getDiskCacheDir(SplashActivity.this) + "/" + animation_url.substring(animation_url.lastIndexOf("/") + 1))) {
                    mediaPlayer.setDataSource(XDevicesUtil.getDiskCacheDir(SplashActivity.this) + "/" + animation_url.substring(animation_url.lastIndexOf("/") + 1));
                } else {
                    if (isLandscape) {
                        mediaPlayer.setDataSource(this, Uri.parse("https://cdn.example/splash/logo_1.mp4"));
                    } else {
                        mediaPlayer.setDataSource(this, Uri.parse("https://cdn.example/splash/logo_2.mp4"));
                    }
                }
            } else {
                if (isLandscape) {
                    mediaPlayer.setDataSource(this, Uri.parse("https://cdn.example/splash/logo_1.mp4"));
                } else {
                    mediaPlayer.setDataSource(this, Uri.parse("https://cdn.example/splash/logo_2.mp4"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If no data source can be set, the image splash replaces the video layout as the
            // content view.
            showImage();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                changeVdSize();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Releases the player and nulls the field so onDestroy does not release it again.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Mode 3 follows the video with the image splash; mode 1 ends here.
                if (sdk_splash == SPLASH_IMG_VIDEO || sdk_splash == SPLASH_IMG) {
                    //停止播放 释放资源之后 倘若配置默认启动页项 则显示默认启动页
                    layout.setVisibility(View.GONE);
                    showImage();
                } else {
                    finish();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {

            }
        });

    }


    private void appendAnimation() {
        // Repeat count 0 plays the fade once, so REVERSE never applies; the 3000 ms duration sets
        // how long the image splash lasts.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        animation.setDuration(3000);
        // 图片控件不为空时执行渐显动画
        if (imageView != null) {
            // The cached image is used only for a non-video stored asset with the switch on and
            // the file present; every other case uses the mipmap named by splashImgName.
            if (!isVideo && !TextUtils.isEmpty(animation_url) && animation_switch == 1) {

                if (XDevicesUtil.fileIsExists(XDevicesUtil.getDiskCacheDir(this) + "/" + animation_url.substring(animation_url.lastIndexOf("/") + 1))) {
                    Bitmap bm = getLoacalBitmap(XDevicesUtil.getDiskCacheDir(this) + "/" + animation_url.substring(animation_url.lastIndexOf("/") + 1));
                    imageView.setImageBitmap(bm);
                } else {
                    imageView.setImageResource(XResourceUtil.getMipmapId(this,splashImgName));
                }
            } else {
                imageView.setImageResource(XResourceUtil.getMipmapId(this,splashImgName));
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Ending the fade ends the splash.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            layout.startAnimation(animation);
            // Made visible right after the animation starts, so its first frame is alpha 0.
            layout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Keeps the surface full width and sets its height from the video's aspect ratio. Example: a
     * 1920x1080 video gives ratio 1.778, and on a 1080 px wide screen the height becomes 1080 /
     * 1.778 ≈ 607.
     */
    public void changeVdSize() {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        deviceHeight = getResources().getDisplayMetrics().heightPixels;
        float ratio;
        ratio = (float) videoWidth / videoHeight;//宽高比
        float scaledHeight = deviceWidth / ratio;
        //重新设置surfaceview 控件的宽度和高度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.height = (int) scaledHeight;
        surfaceView.setLayoutParams(lp);
        // Called from onPrepared; playback starts here unless it is already running.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Sizes the surface from the screen ratio rather than the video ratio. Example: on a portrait
     * 1080x1920 screen the ratio is 0.5625, so a landscape video gets 1080 x 607. For a
     * taller-than-wide video in portrait, the width stays full when videoWidth/deviceHeight is
     * within 0.3 of the ratio, and becomes videoWidth/ratio otherwise.
     */
    public void changeVideoSize() {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        deviceHeight = getResources().getDisplayMetrics().heightPixels;
        float ratio;
        if (!isLandscape) {
            //竖屏时的屏幕宽高比
            ratio = (float) deviceWidth / deviceHeight;//宽高比
        } else {
            ratio = (float) deviceHeight / deviceWidth;
        }
        int vdWidth = deviceWidth;
        int vdHeight = deviceHeight;
        if (videoWidth > videoHeight) {
            vdWidth = deviceWidth;
            vdHeight = (int) (vdWidth * ratio);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏时按照屏幕比例获取
                if (Math.abs((float) videoWidth / deviceHeight - ratio) < 0.3) {
                    vdWidth = deviceWidth;
                } else {
                    vdWidth = (int) (videoWidth / ratio);
                }
            } else {
                vdWidth = (int) (deviceHeight * ratio);
            }
        }
        //重新设置surfaceview 控件的宽度和高度
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(vdWidth, vdHeight);
        surfaceView.setLayoutParams(lp);
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Returns null when the file is missing; BitmapFactory.decodeStream also returns null for data
     * it cannot decode.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path goes through finish, so the enter/exit transition animations always
        // apply.
        overridePendingTransition(XResourceUtil.getAnimId(this,"sp_activity_anim_enter"), XResourceUtil.getAnimId(this,"sp_activity_anim_exit"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers players still held when the activity is destroyed, such as after an early
        // double-tap exit.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

    }
}
