/*
 * Builds a one-tap login screen inside a host Activity from a JVerifyUIConfig looked up by id,
 * then changes its state while it is shown. showAuthPage styles the window and picks one
 * background, in order of priority: video, then gif, then image, then plain white. It then adds
 * the bottom custom views, an optional navigation bar and a body holding the logo, number, slogan,
 * login button, agreement checkbox row, custom views and loading view. The builders share mutable
 * fields. loginButton is assigned in buildContentLayout and later read by the checkbox code and by
 * the loading and enable methods, so those methods need showAuthPage to have run first. The
 * privacy text is built for both the inline row and the agreement dialog, with the operator's own
 * clause placed first, and the last list built is kept in privacyBeans.
 */
package cn.jiguang.verifysdk.login2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.config.CustomView;
import cn.jiguang.verifysdk.config.CustomViewListener;
import cn.jiguang.verifysdk.login.AuthManager;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One instance serves one page show. The constructor captures the operator, phone number, initial
 * agreement state and listeners. The config object comes from AuthManager and is not copied here,
 * so edits made through it persist for later shows: the operator clause inserted into its privacy
 * list, and the lists cleared by clearCustomViews.
 */
public class LoginUIHelper {

    /**
     * Returns true when the whole layout was built, and false when any step from window sizing to
     * the loading view threw; that error is logged and not rethrown. Background errors are caught
     * on their own and do not affect the result. The calls run in a fixed order: window style,
     * root view, background, setContentView, bottom views, nav bar or dialog sizing, then the body
     * children.
     */
    public boolean showAuthPage(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent-navigation flag is added first, and applyWindowStyle clears it again
            // on Lollipop and later when virtualButtonTransparent is set. Calling the two in the
            // other order would leave the flag on in that case.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //处理窗口属性
        applyWindowStyle(activity.getWindow(),
                config.isStatusBarHidden(),
                config.isStarusBarTransparent(),
                config.isNavTransparent(),
                config.isStatusBarColorWithNav(),
                config.isDialogMode(),
                config.isStatusBarDarkMode(),
                config.isVirtualButtonTransparent(),
                config.getNavColor(),
                config.getVirtualButtonColor(),
                config.isNavBarDarkMode(),
                config.isVirtualButtonHidden());
        //rootLayout初始
        rootLayout = new GifImageView(activity);
        // The root fills the whole window. It is a GifImageView so that a gif background can be
        // set on the root itself rather than on a separate child.
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Records whether a higher-priority background layer was already chosen, so that lower
        // layers are skipped. Example: with both a video path and a gif name configured, only the
        // video is used.
        boolean setBackground = false;

        //设置授权界面背景视频，底层为背景图片或者颜色
        try {
            String videoPath = config.getAuthBGVideoPath();
            if (!TextUtils.isEmpty(videoPath)) {
                // The video view is given the application context rather than the Activity
                // context, and setupVideoBackground also uses the application context for frame
                // extraction.
                videoView = new VideoPlayerView(activity.getApplicationContext());
                videoView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setupVideoBackground(videoView, activity.getApplicationContext(), videoPath, config.getAuthBGVideoImgPath());
                // The video view is the root's first child, so every later child draws on top of
                // it.
                rootLayout.addView(videoView);
                setBackground = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            //设置授权界面背景gif，底层为背景图片或者颜色
            String gifResName = config.getAuthBGGifPath();
            // The gif is used only when no video was set up. The flag is set even if loading the
            // gif throws, so a failed gif still blocks the image layer, and the root then ends up
            // with the white fallback colour.
            if (!setBackground && !TextUtils.isEmpty(gifResName)) {
                try {
                    final int id = AndroidUtils.getDrawableId(activity, gifResName);
                    ((GifImageView) rootLayout).setGifImage(id);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                setBackground = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            //设置授权界面背景图片，底层为背景颜色
            String drawableFile = config.getAuthBGImgPath();
            if (!setBackground && !TextUtils.isEmpty(drawableFile)) {
                // The path is first tried as a loadable drawable; when that yields null it is
                // treated as a drawable resource name instead.
                Drawable image = AndroidUtils.loadDrawable(drawableFile);
                if (null != image) {
                    rootLayout.setBackgroundDrawable(image);
                } else {
                    int id = AndroidUtils.getDrawableId(activity, drawableFile);
                    rootLayout.setBackgroundResource(id);
                }
            } else {
                // White is used whenever no image is used as the background: when a video or gif
                // already claimed the background, or no image path is configured. The catch below
                // also gives white when the image path fails.
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        } catch (Throwable e) {
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        //设置contentView
        activity.setContentView(rootLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // With fitsSystemWindows the root is padded for the system bars. Together with
            // clipToPadding, children are kept out of the area under the status and navigation
            // bars.
            rootLayout.setFitsSystemWindows(true);
        }

        rootLayout.setClipToPadding(true);
        // Bottom custom views are added before the nav bar and body, so they sit lowest in drawing
        // order among the root's children.
        addBottomViews(rootLayout, config);

        boolean ok;
        try {
            RelativeLayout navLayout;//导航栏布局

            //窗口设置

            if (!config.isDialogMode()) {
                setFullScreenWindow(activity);
                navLayout = buildNavBar(activity, config, loginClickListener);
                rootLayout.addView(navLayout);
            } else {
                setDialogLayout(activity, config);
                navLayout = null;
            }

            RelativeLayout bodyLayout = new RelativeLayout(activity);//内容布局
            RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The body is positioned below the view with ID_NAV, which is the nav container in
            // full-screen mode.
            bodyParams.addRule(RelativeLayout.BELOW, ID_NAV);
            bodyLayout.setLayoutParams(bodyParams);
            rootLayout.addView(bodyLayout);

            // Called only after the nav container was added to the root, so custom views are
            // attached to a bar that is already in the hierarchy.
            addNavCustomViews(activity, navLayout, config);

            //bodyLayout子View添加
            bodyLayout.addView(buildLogoView(activity, config));
            // The content layout must be built before the checkbox row. It assigns loginButton,
            // which buildCheckBox and the checked-change listener below read; in the other order
            // they would see null.
            bodyLayout.addView(buildContentLayout(activity, clickSuppressed));
            // This listener updates the UI first and then forwards the change to the caller's
            // checkedChangeListener. It runs for every later toggle, but not for the initial
            // state, because buildCheckBox sets the state before attaching the listener.
            bodyLayout.addView(buildCheckboxRow(activity, config, operator, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int id = 0;
                    final Context context = buttonView.getContext();
                    if (isChecked) {
                        // Checking the box enables the login button only when no hint toast is
                        // configured and clicks were not suppressed through the constructor or
                        // setLoginButtonEnabled.
                        if (!config.isEnableHintToast() && !clickSuppressed) {
                            loginButton.setEnabled(true);
                        }
                        try {
                            String path = config.getCheckedImgPath();
                            Drawable checked = AndroidUtils.loadDrawable(path);
                            // A file drawable is applied with setBackground only on Jelly Bean and
                            // later. Otherwise the path is looked up as a resource name, and that
                            // id is applied below.
                            if (null != checked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                buttonView.setBackground(checked);
                            } else {
                                id = AndroidUtils.getDrawableId(context, path);
                            }

                        } catch (Exception e) {
                            // If loading the configured image throws, the bundled default checked
                            // image is used.
                            id = AndroidUtils.getDrawableId(context, "umcsdk_check_image");
                        }
                        AuthPageEventSender.sendPageEvent(6, "checkbox checked.");
                    } else {
                        // Unchecking disables the login button only when no hint toast is
                        // configured and the config has no custom login-click listener. Otherwise
                        // the button stays clickable so that the click can show the hint or reach
                        // that listener.
                        if (!config.isEnableHintToast() && config.getjVerifyLoginBtClickListener() == null) {
                            loginButton.setEnabled(false);
                        }
                        try {
                            String path = config.getUncheckedImgPath();
                            Drawable unchecked = AndroidUtils.loadDrawable(path);
                            if (null != unchecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                buttonView.setBackground(unchecked);
                            } else {
                                id = AndroidUtils.getDrawableId(context, path);
                            }

                        } catch (Exception e) {
                            id = AndroidUtils.getDrawableId(context, "umcsdk_uncheck_image");
                        }
                        AuthPageEventSender.sendPageEvent(7, "checkbox unchecked.");
                    }
                    // An id of 0 means a drawable was already set directly or no resource was
                    // found. In that case the background is left as it is.
                    if (id != 0) {
                        buttonView.setBackgroundResource(id);
                    }

                    // The caller's listener runs after the image and the button state are updated,
                    // so it sees the final UI state.
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            }));

            addCustomViews(bodyLayout, config, customViewListener);
            addLoadingView(bodyLayout, config);
            ok = true;
        } catch (Throwable e) {
            // Any failure while building the layout ends up here. The page is then reported as not
            // shown, although setContentView has already run.
            Logger.error("LoginUIHelper", "UI资源加载异常 :" + e.getMessage());
            ok = false;
        }
        return ok;
    }

    /**
     * Called when the user acts without having agreed to the terms. A non-Activity context can
     * only show a toast. An Activity shows the agreement dialog when it is enabled, and otherwise
     * the same toast, which showHintToast still shows only if hint toasts are enabled.
     */
    public void showPrivacyEntry(Context context) {
        if (context != null) {
            if (!(context instanceof Activity)) {
                showHintToast(context);
            } else {
                Activity activity = (Activity) context;
                if (config.isEnablePrivacyCheckDialog()) {
                    showPrivacyDialog(activity);
                } else {
                    showHintToast(context);
                }
            }
        }
    }

    ///////////////////////构造函数////////////////////////
    public LoginUIHelper(Operator operator, String phoneNumber, boolean checked, int configId,
                         boolean clickSuppressed, View.OnClickListener loginClickListener,
                         CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.phoneNumber = phoneNumber;
        this.operator = operator;
        this.loginClickListener = loginClickListener;
        this.checked = checked;
        this.checkedChangeListener = checkedChangeListener;
        this.clickSuppressed = clickSuppressed;
        // The UI config is fetched from AuthManager by configId. Its lists are shared, so changes
        // made through this helper remain in it after the page closes.
        this.config = AuthManager.getInstance().getUiConfig(configId);
    }

    /**
     * Must be called before showAuthPage. addCustomViews captures the listener value at build
     * time, so a listener set later is not used by views that were already added.
     */
    public void setCustomViewListener(CustomViewListener customViewListener) {
        this.customViewListener = customViewListener;
    }

    /**
     * Only stopPlayback is called here. Playback resumes through resumeVideo, which calls start on
     * the same view. Both do nothing when no video background was created.
     */
    public void pauseVideo(Activity activity) {

        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void resumeVideo(Activity activity) {
        if (videoView != null) {
            videoView.start();
        }
    }

    public JVerifyUIConfig getConfig() {
        return config;
    }

    /**
     * The list from the most recent buildPrivacyView call, operator clause first. It is null
     * before the page or the dialog has been built.
     */
    public List<PrivacyBean> getPrivacyBeans() {
        return privacyBeans;
    }

    /**
     * Does nothing unless hint toasts are enabled. A toast supplied through the config takes
     * precedence; without one, a short default toast is shown on the application context.
     */
    public void showHintToast(Context context) {
        if (context != null) {
            if (config.isEnableHintToast() && config.getHintToast() == null) {
                Toast.makeText(context.getApplicationContext(), "请点击同意协议", Toast.LENGTH_SHORT).show();
            } else if (config.isEnableHintToast() && config.getHintToast() != null) {
                config.getHintToast().show();
            }
        }
    }

    /**
     * Also updates clickSuppressed, which the checked-change listener reads, so checking the box
     * later does not re-enable a button that was disabled here. loginButton must already exist.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        clickSuppressed = !enabled;
        loginButton.setEnabled(enabled);
    }

    /**
     * Always returns true when it returns normally. The dialog is styled with the
     * ActivityDialogStyle resource when it exists, and otherwise uses the default constructor.
     */
    public boolean showPrivacyDialog(Activity activity) {
        final Context context = activity.getApplicationContext();
        int styleId = 0;
        try {
            // A missing style is not an error: styleId stays 0, and the else branch builds an
            // unstyled dialog.
            styleId = AndroidUtils.getStyleId(context, "ActivityDialogStyle");
        } catch (Throwable e) {
        }
        AuthDialog authDialog;
        if (styleId > 0) {
            authDialog = new AuthDialog(activity, styleId);
        } else {
            authDialog = new AuthDialog(activity);
        }
        if (authDialog != null) {
            if (!authDialog.isShowing()) {
                // The privacy text is built again in dialog mode, which uses the dialog's text
                // size and gravity. The operator clause is not added twice, because the first
                // entry in the shared list already carries its name from the earlier build.
                TextView tvContentDialog = buildPrivacyView(activity, config, operator, true);
                tvContentDialog.setPadding(dp2px(context, 15), 0, dp2px(context, 15), 0);
                LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutParams.gravity = Gravity.CENTER;
                tvContentDialog.setLayoutParams(LayoutParams);
                authDialog.setPrivacyView(tvContentDialog);
                // The dialog receives the same login click listener as the page, so agreeing there
                // can continue the login flow.
                authDialog.setLoginClickListener(loginClickListener);
                authDialog.showDialog(activity, config);
            }
        }
        return true;
    }

    /**
     * Empties the config's own lists of custom and bottom views. Since the config is shared, later
     * pages built from it show none of these views until they are configured again.
     */
    public void clearCustomViews() {
        List<CustomView> customViews = config.getCustomViews();
        if (customViews != null) {
            customViews.clear();
        }

        List<CustomView> customBottomViews = config.getBottomViewList();
        if (customBottomViews != null) {
            customBottomViews.clear();
        }
    }

    /**
     * Uses the built-in spinner when one was created, and otherwise the custom loading view with
     * its optional animation. In both cases the login button stops taking clicks until hideLoading
     * or stopLoading runs.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.show2();
        } else {
            View customView = config.getCustomLoadingView();
            Animation customAnim = config.getLoadingAnimation();
            if (customView != null) {
                customView.setVisibility(View.VISIBLE);
                if (customAnim != null) {
                    customView.startAnimation(customAnim);
                }

            }
        }
        loginButton.setClickable(false);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        } else {
            View customView = config.getCustomLoadingView();
            if (customView != null) {
                customView.setVisibility(View.GONE);
                customView.clearAnimation();
            }
        }
        loginButton.setClickable(true);
    }

    /**
     * Unlike hideLoading, this restores clickability only when some loading view exists. With
     * neither the built-in nor a custom loading view, the button keeps its current clickable
     * state.
     */
    public void stopLoading() {
        if (loadingView != null) {
            loadingView.hide();
            loginButton.setClickable(true);
        } else {
            View customView = config.getCustomLoadingView();
            if (customView != null) {
                customView.setVisibility(View.GONE);
                customView.clearAnimation();
                loginButton.setClickable(true);
            }
        }
    }

    ////////////////////////////////////////////////////

    public enum Operator {
        /**
         * The operator chooses the slogan text and the default clause placed first in the privacy
         * list. OPERATOR_TEST_UI gets the same clause as OPERATOR_CT but no slogan text.
         */
        OPERATOR_CU,
        OPERATOR_CT,
        OPERATOR_CM,
        OPERATOR_TEST_UI,
    }

    private final static String TAG = "LoginUIHelper";

    /**
     * Shown as-is in the number field; this class does no formatting.
     */
    private String phoneNumber;
    /**
     * When true, the login button is built disabled, and checking the agreement box does not
     * enable it.
     */
    private boolean clickSuppressed;
    private Operator operator;
    private View.OnClickListener loginClickListener;
    /**
     * The current agreement state. It gives the initial checkbox state and is flipped by the
     * container click handler in buildCheckboxRow.
     */
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private JVerifyUIConfig config;
    /**
     * Assigned in buildContentLayout during showAuthPage. Until then it is null, and the loading
     * and enable methods would fail.
     */
    private RelativeLayout loginButton;
    /**
     * Package-visible. Overwritten each time buildPrivacyView runs, for the page and for the
     * dialog.
     */
    List<PrivacyBean> privacyBeans;
    /**
     * Non-null only when the config has no custom loading view. showLoading and hideLoading use it
     * to choose between the built-in and the custom view.
     */
    private LoadingView loadingView;
    private CustomViewListener customViewListener;
    /**
     * Non-null only when a video background path was configured and the view was created without
     * error.
     */
    private VideoPlayerView videoView;

    private RelativeLayout rootLayout;

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncating. Example: 15dp at density
     * 3.0 gives 15*3+0.5 = 45.5, which becomes 45px. The values -1 and -2 are returned unchanged
     * because they equal MATCH_PARENT and WRAP_CONTENT. If the density lookup throws, the dp value
     * itself is returned.
     */
    public static int dp2px(Context context, float dpValue) {
        int result;
        try {
            if (dpValue == -1 || dpValue == -2) {
                result = (int) dpValue;
            } else {
                float scale = context.getResources().getDisplayMetrics().density;
                result = (int) (dpValue * scale + 0.5f);
            }
        } catch (Exception e) {
            result = (int) dpValue;
        }
        return result;
    }

    /**
     * 隐私条款span
     */
    private static SpannableString buildPrivacySpan(final JVerifyUIConfig config, Operator operator, String
            text, final String link, final Context context, final List<PrivacyBean> privacyList) {
        // The span offsets assume text equals the clause start, then each bean's text in list
        // order, then the clause end, which is how buildPrivacyView builds it. Any other layout of
        // text would misplace the links.
        SpannableString spannableString = new SpannableString(text);

        // Example: with a clause start of 5 chars, a first bean whose separator is 1 char and
        // whose text is 4 chars gets a span over 6..9. The next bean then starts at offset 9.
        int start = config.getPrivacyClauseStart().length();
        for (int i = 0, size = privacyList.size(); i < size; i++) {
            final PrivacyBean bean = privacyList.get(i);
            final int finalI = i;
            // Each span captures its own bean and index. A click opens that bean's URL in an
            // external viewer when the config says so, and otherwise in an in-app PrivacyDialog.
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //回调授权界面事件
                    if (config.isOpenPrivacyInBrowser()) {
                        String url = bean.getUrl();
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        // The dialog is created on every click. The key listener returns false, so
                        // back and other keys keep their default dialog behaviour.
                        PrivacyDialog authDialog = new PrivacyDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                        authDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return false;
                            }
                        });
                        if (authDialog != null && !authDialog.isShowing()) {
                            authDialog.bindConfig(config, context);
                            // The title shown is the bean name with the listed punctuation
                            // removed, so a name such as 《Terms》 appears as Terms.
                            authDialog.loadPrivacy(bean.getUrl(), stripPunctuation(bean.getName()));
                            AuthPageEventSender.sendPageEvent(3, "privacy " + finalI + " clicked.");
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Clause links get their own colour and the configured underline setting,
                    // separate from the base text colour set on the TextView.
                    ds.setUnderlineText(config.isPrivacyUnderlineText());
                    ds.setColor(config.getClauseColor());
                }
            };
            int separatorLen = 0;
            if (bean.getSeparator() != null) {
                separatorLen = bean.getSeparator().length();
            }
            int end = start + bean.getText().length();
            // The separator is left outside the span, so only the clause itself is clickable. Its
            // end is exclusive of the start and inclusive of the end, as the span flags state.
            spannableString.setSpan(span, start + separatorLen, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            start = end;
        }
        return spannableString;
    }


    /**
     * checkbox布局
     */
    private View buildCheckboxRow(final Activity activity, final JVerifyUIConfig config, final Operator operator,
                                  CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // A horizontal row holding the checkbox, wrapped in a click container, followed by the
        // privacy text.
        LinearLayout checkboxLayout = new LinearLayout(activity);
        //设置居中
        if (config.isPrivacyTextGravityCenter()) {
            checkboxLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        checkboxLayout.setId(ID_PRIVACY_ROW);
        RelativeLayout.LayoutParams checkboxLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //布局位置及margins
        int marginL;
        // Explicit left and right margins take precedence over the X offset. With no explicit
        // margins, an X offset pins the row to the left with that offset on both sides; with no
        // offset either, both side margins are 0.
        int marginR = config.getPrivacyOffsetX();
        int marginT = config.getPrivacyTopOffsetY();
        int marginB = config.getPrivacyOffsetY();
        if (config.getPrivacyMarginL() == -1 && config.getPrivacyMarginR() == -1) {
            if (config.getPrivacyOffsetX() != -1) {
                marginL = config.getPrivacyOffsetX();
                checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            } else {
                marginL = 0;
                marginR = 0;
            }
        } else {
            marginL = config.getPrivacyMarginL();
            marginR = config.getPrivacyMarginR();
        }
        // Vertical placement: without explicit top or bottom margins, a top offset pins the row to
        // the top, and otherwise it sits at the bottom with the Y offset as its bottom margin.
        // With explicit margins, a top margin wins over a bottom margin. Example: marginT=-1,
        // marginB=30 pins the row to the bottom with a 30dp margin.
        if (config.getPrivacyMarginT() == -1 && config.getPrivacyMarginB() == -1) {
            if (config.getPrivacyTopOffsetY() != -1) {
                marginB = 0;
                checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            } else {
                marginT = 0;
                checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            }
        } else {
            if (config.getPrivacyMarginT() != -1) {
                marginT = config.getPrivacyMarginT();
                marginB = 0;
                checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            } else if (config.getPrivacyMarginB() != -1) {
                marginT = 0;
                marginB = config.getPrivacyMarginB();
                checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            }
        }

        //设置margins
        checkboxLayoutParams.setMargins(dp2px(activity, marginL), dp2px(activity, marginT),
                dp2px(activity, marginR), dp2px(activity, marginB));
        checkboxLayout.setLayoutParams(checkboxLayoutParams);

        //创建checkbox
        final CheckBox checkbox = buildCheckBox(activity, config, checkedChangeListener);
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
                dp2px(activity, config.getPrivacyCheckboxSize()),
                dp2px(activity, config.getPrivacyCheckboxSize()));
        if (config.isPrivacyCheckboxInCenter()) {
            checkboxParams.gravity = Gravity.CENTER_VERTICAL;
        }
        // The array is read as left, top, right and bottom margins in dp, so the config must
        // supply at least four values.
        int[] margins = config.getPrivacyCheckboxMargin();
        checkboxParams.setMargins(dp2px(activity, margins[0]), dp2px(activity, margins[1]),
                dp2px(activity, margins[2]), dp2px(activity, margins[3]));
        checkbox.setLayoutParams(checkboxParams);

        //checkbox容器
        LinearLayout checkboxContainer = new LinearLayout(activity);
        // The container blocks descendant focus, and its click handler flips the stored state and
        // then sets the checkbox. setChecked fires the checked-change listener, which updates the
        // images and the login button.
        checkboxContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        checkboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newChecked = !checked;
                checkbox.setChecked(newChecked);
                checked = newChecked;
            }
        });
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        checkboxContainer.setLayoutParams(containerParams);
        checkboxContainer.addView(checkbox);
        checkboxLayout.addView(checkboxContainer);
        //隐私控件
        TextView privacyView = buildPrivacyView(activity, config, operator, false);
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyParams.gravity = Gravity.CENTER_VERTICAL;
        privacyView.setLayoutParams(privacyParams);

        checkboxLayout.addView(privacyView);
        return checkboxLayout;
    }

    private CheckBox buildCheckBox(final Context context, final JVerifyUIConfig config,
                                   final CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        CheckBox checkBox = new CheckBox(context);
        // The state is set before the listener is attached, so building the checkbox does not fire
        // the listener or send its page event.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        // An empty ColorDrawable replaces the platform check mark, so only the checked or
        // unchecked background image is visible.
        checkBox.setButtonDrawable(new ColorDrawable());

        int id = 0;
        try {
            if (checked) {
                String checkedFile = config.getCheckedImgPath();
                Drawable checked = AndroidUtils.loadDrawable(checkedFile);
                if (checked != null) {
                    checkBox.setBackgroundDrawable(checked);
                } else {
                    id = AndroidUtils.getDrawableId(context, checkedFile);
                }
            } else {
                String uncheckedFile = config.getUncheckedImgPath();
                Drawable unchecked = AndroidUtils.loadDrawable(uncheckedFile);
                if (unchecked != null) {
                    checkBox.setBackgroundDrawable(unchecked);
                } else {
                    id = AndroidUtils.getDrawableId(context, uncheckedFile);
                }
            }
        } catch (Exception e) {
            // If the configured image fails to load, the bundled default checked or unchecked
            // image matching the current state is used.
            if (checked) {
                id = AndroidUtils.getDrawableId(context, "umcsdk_check_image");
            } else {
                id = AndroidUtils.getDrawableId(context, "umcsdk_uncheck_image");
            }
        }

        // Disables the login button while unchecked, but only when no hint toast, no agreement
        // dialog and no custom login-click listener is configured. In those cases the click has to
        // reach the button. This runs only when loginButton already exists.
        if (loginButton != null && !config.isEnableHintToast() && !config.isEnablePrivacyCheckDialog() &&
                config.getjVerifyLoginBtClickListener() == null) {
            loginButton.setEnabled(checked);
        }

        if (id != 0) {
            checkBox.setBackgroundResource(id);
        }

        // A hidden checkbox is removed from the layout, but the container still exists and still
        // toggles the agreement state when clicked.
        if (config.isPrivacyCheckboxHidden()) {
            checkBox.setVisibility(View.GONE);
            checkBox.setOnClickListener(null);
        }

        return checkBox;
    }


    /**
     * logo控件
     */
    private ImageView buildLogoView(Context context, JVerifyUIConfig config) {
        int id = 0;
        ImageView logoView = new ImageView(context);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                dp2px(context, config.getLogoWidth()),
                dp2px(context, config.getLogoHeight()));
        // The same rule is used for the number, slogan and login button: an X offset of -1 centres
        // the view horizontally, and any other value left-aligns it with that margin. A bottom
        // offset anchors the view to the bottom, and otherwise it is placed by its top offset.
        int x = config.getLogoOffsetX();
        int y = config.getLogoOffsetY();
        int bottom = config.getLogoOffsetBottomY();
        if (config.getLogoOffsetX() != -1) {
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        } else {
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            x = 0;
        }
        if (config.getLogoOffsetBottomY() != -1) {
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            y = 0;
        } else {
            logoParams.addRule(RelativeLayout.BELOW, ID_NAV);
            bottom = 0;
        }
        logoParams.setMargins(dp2px(context, x), dp2px(context, y), 0, dp2px(context, bottom));
        logoView.setLayoutParams(logoParams);
        logoView.setId(ID_LOGO);

        // INVISIBLE keeps the logo's space in the layout while hiding it.
        if (config.isLogoHidden()) {
            logoView.setVisibility(View.INVISIBLE);
        } else {
            // Drawable choice: the configured resource name, then the same name loaded as a file
            // when the resource lookup throws, then the app icon when no name is given.
            Drawable logoDrawable = AndroidUtils.getAppIcon(context);
            String resName = config.getLogoResName();
            if (!TextUtils.isEmpty(resName)) {
                try {
                    id = AndroidUtils.getDrawableId(context, resName);
                    logoDrawable = context.getResources().getDrawable(id);
                } catch (Throwable e) {
                    Logger.notice(TAG, "logo Image :" + resName + " not found, error is:" + e);
                    logoDrawable = AndroidUtils.loadDrawable(resName);
                }
            }

            if (id != 0) {
                logoView.setBackgroundResource(id);
            } else if (logoDrawable != null) {
                logoView.setBackgroundDrawable(logoDrawable);
            } else {
                // With no usable drawable this throws. showAuthPage catches it and returns false,
                // so a missing logo fails the whole page build.
                throw new Resources.NotFoundException("app icon resource not found ");
            }
        }
        return logoView;
    }

    /**
     * 导航栏
     */
    static RelativeLayout buildNavBar(Context context, JVerifyUIConfig config, View.OnClickListener loginClickListener) {
        int id = 0;

        RelativeLayout navContainer = new RelativeLayout(context);
        // The bar is 49dp tall and pinned to the top. Its ID_NAV is what the body and several
        // children refer to in their BELOW rules.
        RelativeLayout.LayoutParams navContainerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(context, 49));
        navContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        navContainer.setLayoutParams(navContainerParams);

        ImageButton rtnBtn = new ImageButton(context);
        RelativeLayout.LayoutParams rtnBtnParams = new RelativeLayout.LayoutParams(
                dp2px(context, config.getNavReturnBtnWidth()),
                dp2px(context, config.getNavReturnBtnHeight()));
        int left = config.getNavReturnBtnOffsetX();
        int top = config.getNavReturnBtnOffsetY();
        int right = config.getNavReturnBtnRightOffsetX();
        // A Y offset of -1 centres the return button vertically with no top margin. A right offset
        // other than -1 pins it to the right and discards the left offset.
        if (config.getNavReturnBtnOffsetY() == -1) {
            rtnBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            top = 0;
        }
        if (config.getNavReturnBtnRightOffsetX() == -1) {
            rtnBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            right = 0;
        } else {
            rtnBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            left = 0;
        }
        rtnBtnParams.setMargins(dp2px(context, left), dp2px(context, top), dp2px(context, right), 0);
        rtnBtn.setLayoutParams(rtnBtnParams);
        // Return-button clicks go to the same listener that buildLoginButton attaches to the login
        // button.
        if (loginClickListener != null) {
            rtnBtn.setOnClickListener(loginClickListener);
        }
        rtnBtn.setId(ID_RETURN_BTN);
        rtnBtn.setBackgroundColor(Color.TRANSPARENT); // 透明颜色

        if (config.isNavReturnBtnHidden()) {
            rtnBtn.setVisibility(View.GONE);
        }

        TextView navText = new TextView(context);
        RelativeLayout.LayoutParams navTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        navTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        navText.setLayoutParams(navTextParams);
        navText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getNavTextSize());

        navText.getPaint().setFakeBoldText(config.isNavTextBold());

        navContainer.addView(rtnBtn);
        navContainer.addView(navText);


        navContainer.setId(ID_NAV);
        navContainer.setBackgroundColor(config.getNavColor());
        navText.setText(config.getNavText());
        navText.setTextColor(config.getNavTextColor());

        // An image loaded from a file becomes the button background. A resource name instead
        // becomes the image content via setImageResource below, and if loading throws, the bundled
        // default return image is used.
        try {
            String resName = config.getNavReturnImgPath();
            Drawable navDrawable = AndroidUtils.loadDrawable(resName);
            if (navDrawable != null) {
                rtnBtn.setBackgroundDrawable(navDrawable);
            } else {
                id = AndroidUtils.getDrawableId(context, resName);
            }

        } catch (Exception e) {
            id = AndroidUtils.getDrawableId(context, "umcsdk_return_bg");
        }

        if (id != 0) {
            rtnBtn.setImageResource(id);
        }

        rtnBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A transparent nav overrides the configured colour set above, and hiding the bar removes
        // it from layout entirely.
        if (config.isNavTransparent()) {
            navContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        if (config.isNavHidden()) {
            navContainer.setVisibility(View.GONE);
        }

        return navContainer;
    }


    /**
     * 登录按钮容器
     */
    private RelativeLayout buildLoginButton(Context context, JVerifyUIConfig config, boolean clickSuppressed,
                                            View.OnClickListener loginClickListener) {
        int id = 0;
        RelativeLayout logBtnLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(
                dp2px(context, config.getLogBtnWidth()),
                dp2px(context, config.getLogBtnHeight()));
        int x, y, bottom;
        x = config.getLogBtnOffsetX();
        y = config.getLogBtnOffsetY();
        bottom = config.getLogBtnBottomOffsetY();

        if (config.getLogBtnOffsetX() != -1) {
            loginParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            loginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            x = 0;
        }
        // With a bottom offset, the button's bottom is aligned to the zero-height bottom
        // container, which sits at the parent's bottom, and the offset becomes the bottom margin.
        // Example: bottom offset 20 gives y=0 and a 20dp bottom margin.
        if (config.getLogBtnBottomOffsetY() != -1) {
            loginParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LOGIN_BOTTOM_CONTAINER);
            y = 0;
        } else {
            loginParams.addRule(RelativeLayout.BELOW, ID_NAV);
            bottom = 0;
        }
        loginParams.setMargins(dp2px(context, x), dp2px(context, y), 0, dp2px(context, bottom));
        logBtnLayout.setLayoutParams(loginParams);

        logBtnLayout.setId(ID_LOGIN_BTN);

        RelativeLayout.LayoutParams loginTvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loginTvParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        TextView loginTv = new TextView(context);
        loginTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getLogBtnTextSize());
        loginTv.setLayoutParams(loginTvParams);
        loginTv.setText(config.getLogBtnText());
        loginTv.setTextColor(config.getLogBtnTextColor());
        loginTv.getPaint().setFakeBoldText(config.isLogBtnTextBold());
        logBtnLayout.addView(loginTv);


        // Background from a file first, then as a resource name; any error falls back to the
        // bundled default button background.
        try {
            String buttonFile = config.getLogBtnBackgroundPath();
            Drawable btnDrawable = AndroidUtils.loadDrawable(buttonFile);
            if (btnDrawable != null) {
                logBtnLayout.setBackgroundDrawable(btnDrawable);
            } else {
                id = AndroidUtils.getDrawableId(context, buttonFile);
            }

        } catch (Throwable e) {
            id = AndroidUtils.getDrawableId(context, "umcsdk_login_btn_bg");
        }

        if (id != 0) {
            logBtnLayout.setBackgroundResource(id);
        }

        if (loginClickListener != null) {
            logBtnLayout.setOnClickListener(loginClickListener);
        }

        // The initial enabled state comes only from clickSuppressed. buildCheckBox and the
        // checkbox listener may change it later.
        logBtnLayout.setEnabled(!clickSuppressed);
        return logBtnLayout;
    }

    /**
     * 内容布局：号码，标语，登录按钮
     */
    private RelativeLayout buildContentLayout(Context context, boolean clickSuppressed) {
        RelativeLayout contentLayout = new RelativeLayout(context);
        // Holds the number, slogan, login button and bottom container. Their RelativeLayout rules
        // refer to one another through these fixed ids.
        contentLayout.setId(ID_CONTENT);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        contentLayout.setLayoutParams(contentParams);

        //号码栏
        contentLayout.addView(buildNumberView(context));

        //slogan栏
        contentLayout.addView(buildSloganView(context, config, operator));

        //登录按钮容器
        loginButton = buildLoginButton(context, config, clickSuppressed,
                loginClickListener);

        //自带的加载控件
        if (config.getCustomLoadingView() == null) {
            // The built-in spinner is placed inside the login button only when the config has no
            // custom loading view. A custom one is added to the body later by addLoadingView.
            loadingView = buildLoadingView(context);
            loginButton.addView(loadingView);
        }
        contentLayout.addView(loginButton);

        //加入登录按钮下部容器
        contentLayout.addView(buildBottomContainer(context));
        return contentLayout;
    }

    /**
     * 手机号码显示控件
     */
    private TextView buildNumberView(Context context) {
        TextView numberTv = new TextView(context);
        RelativeLayout.LayoutParams numberTvParams = new RelativeLayout.LayoutParams(
                dp2px(context, config.getNumberFieldWidth()),
                dp2px(context, config.getNumberFieldHeight()));
        int x, y, bottom;
        x = config.getNumberOffsetX();
        y = config.getNumFieldOffsetY();
        bottom = config.getNumberFieldOffsetBottomY();
        // X and Y follow the same rule as the logo. The text is centred inside the configured
        // field size.
        if (config.getNumberOffsetX() != -1) {
            numberTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            numberTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            x = 0;
        }
        if (config.getNumberFieldOffsetBottomY() != -1) {
            numberTvParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LOGIN_BOTTOM_CONTAINER);
            y = 0;
        } else {
            numberTvParams.addRule(RelativeLayout.BELOW, ID_NAV);
            bottom = 0;
        }
        numberTvParams.setMargins(dp2px(context, x), dp2px(context, y), 0, dp2px(context, bottom));
        numberTv.setGravity(Gravity.CENTER);
        numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getNumberSize());

        numberTv.setText(phoneNumber);
        numberTv.setId(ID_NUMBER);
        numberTv.setTextColor(config.getNumberColor());
        numberTv.setLayoutParams(numberTvParams);
        numberTv.getPaint().setFakeBoldText(config.isNumberTextBold());

        return numberTv;
    }


    /**
     * 默认加载view
     */
    private LoadingView buildLoadingView(Context context) {
        LoadingView loadingView_ln = new LoadingView(context);
        // Starts hidden; it becomes visible only through show2.
        loadingView_ln.setBackgroundResource(AndroidUtils.getDrawableId(context, "umcsdk_load_dot_white"));
        loadingView_ln.setVisibility(View.GONE);
        RelativeLayout.LayoutParams loadingViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        loadingViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        loadingViewParams.rightMargin = dp2px(context, 12);
        loadingView_ln.setLayoutParams(loadingViewParams);
        return loadingView_ln;
    }

    /**
     * slogan栏
     */
    private TextView buildSloganView(Context context, JVerifyUIConfig config, Operator operator) {
        TextView sloganTv = new TextView(context);
        RelativeLayout.LayoutParams sloganTvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int x, y, bottom;
        x = config.getSloganOffsetX();
        y = config.getSloganOffsetY();
        bottom = config.getSloganBottomOffsetY();
        if (config.getSloganOffsetX() != -1) {
            sloganTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            sloganTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            x = 0;
        }
        // A bottom offset aligns the slogan to the bottom container. Otherwise it is aligned to
        // the top of the content layout with the Y offset as its top margin.
        if (config.getSloganBottomOffsetY() != -1) {
            sloganTvParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LOGIN_BOTTOM_CONTAINER);
            y = 0;
        } else {
            sloganTvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            bottom = 0;
        }
        sloganTvParams.setMargins(dp2px(context, x), dp2px(context, y), 0, dp2px(context, bottom));
        sloganTv.setLayoutParams(sloganTvParams);
        sloganTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSloganTextSize());
        sloganTv.setTextColor(config.getSloganTextColor());
        sloganTv.setId(ID_SLOGAN);

        // OPERATOR_TEST_UI matches none of these branches, so its slogan stays empty.
        if (operator == Operator.OPERATOR_CU) {
            sloganTv.setText("中国联通提供认证服务");
        } else if (operator == Operator.OPERATOR_CT) {
            sloganTv.setText("天翼账号提供认证服务");
        } else if (operator == Operator.OPERATOR_CM) {
            sloganTv.setText("中国移动提供认证服务");
        }

        if (config.isSloganHidden()) {
            sloganTv.setVisibility(View.GONE);
        }
        sloganTv.getPaint().setFakeBoldText(config.isSloganTextBold());

        return sloganTv;
    }

    /**
     * 隐私控件
     */
    private TextView buildPrivacyView(Context context, JVerifyUIConfig config, Operator operator,
                                      boolean inDiaMode) {
        TextView tvPrivacy = new TextView(context);

        //隐私条款
        tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, inDiaMode ?
                config.getPrivacyCheckDialogContentTextSize() : config.getPrivacyTextSize());

        tvPrivacy.setTextColor(config.getClauseBaseColor());
        tvPrivacy.getPaint().setUnderlineText(config.isPrivacyUnderlineText());
        tvPrivacy.setId(ID_OPERATOR_LINK);
        tvPrivacy.setPadding(5, 0, 5, 0);

        // When the config has no list, a new empty one is used, so nothing is written back to the
        // config in that case. A non-empty config list is the shared object itself and is changed
        // below.
        List<PrivacyBean> privacyList = config.getPrivacyBeanList();
        if (privacyList == null || privacyList.isEmpty()) {
            privacyList = new ArrayList<>();
        }

        //添加默认运营商隐私条款到第一条
        PrivacyBean operatorPrivacy = null;
        if (operator == Operator.OPERATOR_CT) {
            operatorPrivacy = new PrivacyBean("天翼账号服务与隐私协议",
                    "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=", "");
        } else if (operator == Operator.OPERATOR_CU) {
            operatorPrivacy = new PrivacyBean("联通统一认证服务条款",
                    "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true", "");
        } else if (operator == Operator.OPERATOR_CM) {
            operatorPrivacy = new PrivacyBean("中国移动认证服务条款",
                    "https://wap.cmpassport.com/resources/html/contract.html", "");
        } else if (operator == Operator.OPERATOR_TEST_UI) {
            operatorPrivacy = new PrivacyBean("天翼账号服务与隐私协议",
                    "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=", "");
        }

        // The operator clause is inserted first unless the current first entry already has the
        // same name. This keeps repeated builds, as for the page and then the dialog, from adding
        // it twice. A null first entry also prevents insertion.
        if (operatorPrivacy != null) {
            if (privacyList.size() > 0) {
                PrivacyBean bean = privacyList.get(0);
                if (bean != null && !operatorPrivacy.getName().equals(bean.getName())) {
                    privacyList.add(0, operatorPrivacy);
                }
            } else {
                privacyList.add(0, operatorPrivacy);
            }
        }
        privacyBeans = privacyList;

        //拼接条款文本
        StringBuilder sb = new StringBuilder();
        sb.append(config.getPrivacyClauseStart());
        for (PrivacyBean bean : privacyList) {
            // 自动添加书名号
            if (config.isPrivacyWithBookTitleMark()) {
                // With book-title marks on, each bean's text is rewritten as separator plus the
                // name in 《》. These texts feed both the string built here and the span offsets, so
                // both stay in step.
                bean.setText(bean.getSeparator() + "《" + bean.getName() + "》");
            }
            sb.append(bean.getText());
        }

        sb.append(config.getPrivacyClauseEnd());

        String link = "";
        if (operator == Operator.OPERATOR_CU) {
            link = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
        } else if (operator == Operator.OPERATOR_CT) {
            link = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=";
        } else if (operator == Operator.OPERATOR_CM) {
            link = "https://wap.cmpassport.com/resources/html/contract.html";
        }

        // The built string and the list are passed together, so buildPrivacySpan can recompute
        // each clause's offsets in the same order.
        tvPrivacy.setText(buildPrivacySpan(config, operator, sb.toString(), link, context, privacyList));
        tvPrivacy.setLineSpacing(8, 1);
        // A transparent highlight hides the selection colour shown when a link is tapped.
        // LinkMovementMethod is what routes taps to the clickable spans.
        tvPrivacy.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.getPaint().setFakeBoldText(config.isPrivacyTextBold());
        // The inline row centres its text only when configured to. The dialog uses its own
        // configured gravity.
        if (!inDiaMode) {
            //设置隐私条款居中
            if (config.isPrivacyTextGravityCenter()) {
                tvPrivacy.setGravity(Gravity.CENTER);
            }

        } else {
            tvPrivacy.setGravity(config.getPrivacyCheckDialogContentTextGravity());
        }

        return tvPrivacy;
    }


    /**
     * 去标点 处理隐私条款
     */
    public static String stripPunctuation(String str) {
        // Removes every ASCII and full-width punctuation character in the class, then trims
        // whitespace. Example: a name written with 《》 marks comes back as the bare name.
        str = Pattern.compile("[`~!@#$%^&*()+=|{}:;\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？']")
                .matcher(str).replaceAll("");
        return str.trim();
    }

    /**
     * 处理弹框布局
     */
    private void setDialogLayout(Activity activity, JVerifyUIConfig config) {
        // Dim amount, size and position all come from the config in dp and are converted against
        // the display density. Example: width 300 at density 2.0 gives 600px.
        Window window = activity.getWindow();
        if (window != null) {
            //设置遮罩透明度
            window.setDimAmount(config.getDimAmount());
            WindowManager.LayoutParams params = window.getAttributes();
            //设置弹窗大小
            params.width = dp2px(activity.getApplicationContext(),
                    config.getDialogWidth());
            params.height = dp2px(activity.getApplicationContext(),
                    config.getDialogHeight());
            params.x = dp2px(activity, config.getDialogOffsetX());
            //设置弹窗位置
            if (config.isDialogBottom()) {
                params.gravity = Gravity.BOTTOM;
            } else {
                params.gravity = Gravity.CENTER;
                params.y = dp2px(activity, config.getDialogOffsetY());
            }
            //更新布局
            window.setAttributes(params);
        }
    }

    /**
     * 添加导航栏自定义控件
     */
    private void addNavCustomViews(final Context context, RelativeLayout navContainer, JVerifyUIConfig config) {
        // Only views flagged inNavBar are handled here, and only when a nav container exists. In
        // dialog mode such views are added nowhere.
        List<CustomView> customViews = config.getCustomViews();
        for (final CustomView customView : customViews) {
            try {
                final View view = customView.view;
                if (customView.inNavBar && navContainer != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (customView.clickCallback != null) {
                                customView.clickCallback.onClicked(context, view);
                            }
                        }
                    });

                    // The same View objects stay in the config across page shows, so each is
                    // detached from its previous parent before being added. addView throws for a
                    // child that already has a parent.
                    ViewParent viewParent = view.getParent();
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(view);
                    }
                    navContainer.addView(view);
                }
            } catch (Throwable e) {
                Logger.error(TAG, "addNavCustomView error:" + e);
            }
        }
    }

    /**
     * 隐藏虚拟按键
     */
    public static void setLightStatusBar(Window window, boolean visiblity) {
        // Despite its name, when the flag is true this hides the navigation bar in immersive mode
        // on Marshmallow and later. It keeps the existing visibility bits and ORs in the new ones.
        if (window != null && visiblity) {
            View decor = window.getDecorView();
            int ui = decor.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ui = ui | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                window.getDecorView().setSystemUiVisibility(ui);
            }
        }
    }

    /**
     * 处理窗口属性
     */
    public static void applyWindowStyle(Window window, boolean statusBarHidden, boolean statusBarTransparent,
                                        boolean navTransparent, boolean navWithStatusBar,
                                        boolean dialogMode, boolean statusBarBlack, boolean virtualButtonTransparent,
                                        int statusBarColor, int virtualButtonColor, boolean navBarBlack, boolean
                                                virtualButtonHidden) {
        //全面屏手机适配
        if (statusBarHidden) {
            //隐藏状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On API 29 and later a hidden status bar also lets the layout extend into the display
            // cutout along the short edges.
            if (Build.VERSION.SDK_INT > 28) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // FLAG_TRANSLUCENT_STATUS is cleared first so that the colour branches below start from
        // the same state whatever the window had before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //处理状态栏颜色
        if (statusBarTransparent || (navTransparent && navWithStatusBar && !dialogMode)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // This replaces the decor's system UI flags rather than ORing them in, so flags
                // set earlier are dropped. The lines after it read the new value back before
                // adding their own flags.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && navWithStatusBar && !dialogMode) {
            // A coloured status bar matching the nav colour applies only in full-screen mode with
            // navWithStatusBar set. When navWithStatusBar is off, the bar is black.
            window.setStatusBarColor(statusBarColor);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !navWithStatusBar) {
            window.setStatusBarColor(Color.BLACK);
        }

        // The current flags are read again here, so the light-status-bar bit is added to or
        // removed from whatever the branches above left.
        int ui = window.getDecorView().getSystemUiVisibility();
        //处理状态栏黑色字体
        if (statusBarBlack && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(
                    ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (!statusBarBlack && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(
                    ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        //处理虚拟按键透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                virtualButtonTransparent) {
            // A coloured or transparent navigation bar on Lollipop and later needs the translucent
            // flag cleared and system bar backgrounds drawn. The layout is then extended under the
            // navigation bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(virtualButtonColor);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // Read after the navigation changes above, so the light-navigation bit is combined with
        // the flags set there.
        int uiVisibility = window.getDecorView().getSystemUiVisibility();

        //处理导航栏字黑色
        if (navBarBlack) {
            // Marshmallow through Q use the system UI visibility flag. R and later use
            // WindowInsetsController appearance bits instead, set or cleared through the same
            // mask.
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                    && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // 设置导航栏颜色
                window.getDecorView().setSystemUiVisibility(
                        uiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR |
                                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getDecorView().getWindowInsetsController().setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);

            }
        } else if (!navBarBlack) {
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                    && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        uiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getDecorView().getWindowInsetsController().setSystemBarsAppearance(
                        0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        }

        //处理虚拟按键隐藏
        setLightStatusBar(window, virtualButtonHidden);
    }

    /**
     * 添加底部自定义控件
     */
    private void addBottomViews(final RelativeLayout rootLayout, JVerifyUIConfig config) {
        // Every bottom view is added to the root, whatever its position in the list. Each click
        // calls the view's own callback with the root's context.
        List<CustomView> customViews = config.getBottomViewList();
        for (final CustomView customView : customViews) {
            try {
                final View view = customView.view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (customView.clickCallback != null) {
                            customView.clickCallback.onClicked(rootLayout.getContext(), view);
                        }
                    }
                });
                // The views are detached from any earlier parent before being added, because they
                // are reused across page shows.
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(view);
                }

                rootLayout.addView(view);

            } catch (Throwable e) {
                Logger.error(TAG, "addBottomView error:" + e);
            }
        }
    }

    /**
     * 添加自定义控件
     */
    private static void addCustomViews(final RelativeLayout rootLayout, JVerifyUIConfig config, final CustomViewListener customViewListener) {
        // Non-nav custom views go into the body layout. Their clicks are reported through the
        // CustomViewListener captured here, not through each view's own callback.
        List<CustomView> customViews = config.getCustomViews();
        for (final CustomView customView : customViews) {
            try {
                final View view = customView.view;
                // Nav-bar views were already handled by addNavCustomViews.
                if (customView.inNavBar) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (customViewListener != null) {
                            customViewListener.onCustomViewClicked(customView);
                        }
                    }
                });
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(view);
                }

                rootLayout.addView(view);

            } catch (Throwable e) {
                Logger.error(TAG, "addCustomView error:" + e);
            }
        }
    }

    /**
     * 尝试设置视频帧为背景，仅处理本地视频
     */
    private static void setVideoFrameBackground(VideoPlayerView videoView, Context context, String videoPath, Uri uri) {
        try {
            // Remote videos are skipped, so a network URL gets no frame placeholder. Only local
            // sources are read with MediaMetadataRetriever.
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                return;
            }
            MediaMetadataRetriever retr = new MediaMetadataRetriever();

            Bitmap lastFrame = null;
            try {
                retr.setDataSource(context, uri);
                // The retriever is released in finally, whether or not frame extraction succeeded.
                lastFrame = retr.getFrameAtTime();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The extracted frame becomes the video view's background, shown until rendering
            // starts. The API-level check picks the setter available on the device.
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), lastFrame);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                videoView.setBackground(bd);
            } else {
                videoView.setBackgroundDrawable(bd);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置动态背景
     */
    public static void setupVideoBackground(final VideoPlayerView videoView, Context context, String videoPathStr,
                                            String cacheImageFile) {
        // Does nothing for a null view or an empty path. Any error while configuring playback is
        // printed and not passed to the caller.
        if (videoView == null) {
            return;
        }

        if (!TextUtils.isEmpty(videoPathStr)) {
            final Context appContext = context.getApplicationContext();
            try {
                Uri video = android.net.Uri.parse(videoPathStr);
                videoView.setVideoURI(video);
                videoView.setVisibility(View.VISIBLE);
                // The placeholder is a cached image when one is given, first as a file and then as
                // a resource name. Otherwise it is a frame taken from the video itself, and any
                // failure with the cached image also falls back to that frame.
                if (TextUtils.isEmpty(cacheImageFile)) {
                    setVideoFrameBackground(videoView, appContext, videoPathStr, video);
                } else {
                    try {
                        final Drawable backDrawable = AndroidUtils.loadDrawable(cacheImageFile);
                        if (backDrawable != null) {
                            videoView.setBackgroundDrawable(backDrawable);
                        } else {
                            videoView.setBackgroundResource(AndroidUtils.getDrawableId(appContext, cacheImageFile));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        setVideoFrameBackground(videoView, appContext, videoPathStr, video);
                    }
                }
                // Playback is started before the listeners are attached below, so those listeners
                // apply only from the moment they are set.
                videoView.start();

                Logger.notice(TAG, "videoView:" + videoView);
                // On completion playback is restarted and an info listener that only logs is set.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.notice(TAG, "onCompletion:mp:" + mp);
                        videoView.start();

                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                Logger.notice(TAG, "onCompletion onInfo:mp:" + mp + ",what:" + what + ",extra:" + extra);
                                return false;
                            }
                        });
                    }
                });
                // Looping is turned on once the player is prepared. When the first video frame
                // renders, the placeholder background is made transparent so the video shows
                // through.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // 循环播放
                        mp.setLooping(true);
                        Logger.notice(TAG, "onPrepared:mp:" + mp);
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                Logger.notice(TAG, "onPrepared onInfo:mp:" + mp + ",what:" + what + ",extra:" + extra);
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    //视频开始渲染，设置背景透明
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                }
                                return true;
                            }
                        });
                    }
                });
                // Returning true marks the error as handled after logging it, so no further error
                // handling runs for it.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.warn(TAG, "onError:mp:" + mp + ",what:" + what + ",extra:" + extra);
                        return true;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    // ---------------添加自定义loading view-----------------//

    /**
     * 自定义loading view
     */
    private static void addLoadingView(RelativeLayout bodyLayout, JVerifyUIConfig config) {
        try {
            View loadingView = config.getCustomLoadingView();
            if (loadingView != null) {
                // The custom loading view comes from the config and may still be attached to a
                // previous page, so it is detached first. It starts hidden until showLoading.
                ViewParent viewParent = loadingView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(loadingView);
                }
                loadingView.setVisibility(View.GONE);
                bodyLayout.addView(loadingView);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "addContentCustomLoadingView error:" + e);
        }
    }

    /**
     * 内部loading view
     */
    static class LoadingView extends ImageView {
        /**
         * Loaded once in the constructor from the anim resource; show2 starts it and hide clears
         * it.
         */
        private Animation spinAnimation = null;

        public LoadingView(Context context) {
            super(context);
            initAnimation(context);
        }

        public void show2() {
            setVisibility(VISIBLE);
            startAnimation(spinAnimation);
        }

        protected void initAnimation(Context context) {

            spinAnimation = AnimationUtils.loadAnimation(context, AndroidUtils.getAnimId(context, "umcsdk_anim_loading"));
            // A linear interpolator keeps the spin at a constant speed rather than easing at each
            // cycle.
            LinearInterpolator lin = new LinearInterpolator();
            spinAnimation.setInterpolator(lin);
        }


        public void hide() {
            setVisibility(GONE);
            clearAnimation();
        }
    }

    /**
     * 底部容器
     */
    private RelativeLayout buildBottomContainer(Context context) {
        RelativeLayout bottomLayout = new RelativeLayout(context);
        bottomLayout.setId(ID_LOGIN_BOTTOM_CONTAINER);
        // A zero-height, full-width marker pinned to the body's bottom. Views that align their
        // bottom to ID_LOGIN_BOTTOM_CONTAINER are placed relative to the bottom edge through it.
        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        bottomLayout.setLayoutParams(LayoutParams);
        return bottomLayout;
    }

    /**
     * 全屏模式窗口
     */
    private void setFullScreenWindow(Activity activity) {
        // Clears the window background and resets any dialog geometry to a full-size, centred
        // window with no offset.
        activity.getWindow().setBackgroundDrawable(null);
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;

            window.setAttributes(params);
        }
    }

    // --------------------Layout Id----------------------//
    //导航栏ID
    private static final int ID_RETURN_BTN = 1001;
    /**
     * Fixed ids used in RelativeLayout rules. They must stay distinct within one page, or rules
     * such as BELOW ID_NAV would resolve to the wrong view.
     */
    private static final int ID_NAV = 1002;
    private static final int ID_LOGO = 1003;
    private static final int ID_CONTENT = 1004;
    private static final int ID_NUMBER = 1005;
    private static final int ID_SLOGAN = 1006;
    private static final int ID_LOGIN_BTN = 1007;
    private static final int ID_PRIVACY_ROW = 1008;
    private static final int ID_OPERATOR_LINK = 1010;
    private static final int ID_LOGIN_BOTTOM_CONTAINER = 1011;

}
