/*
 * Holds every setting the auth page reads, as private fields with defaults and plain getters. Only
 * the nested Builder writes them, so fields without a Builder setter always keep their defaults.
 * Colors are ARGB ints with full alpha (the 0xff prefix), and sizes and offsets are plain ints. A
 * Builder owns one config from its creation. Each setter changes that config in place and returns
 * the Builder for chaining, and build stamps createTime and returns the same object.
 */
package cn.jiguang.verifysdk.api;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.verifysdk.config.CustomView;

/**
 * The auth page's look. An offset, margin or bottom offset of -1 means "unset": the page then
 * centres or anchors the view by its own rule. Image paths are file paths or drawable names.
 */
public class JVerifyUIConfig {
    /**
     * All four background paths default to null; only authBGImgPath has a Builder setter, so the
     * GIF and video paths stay null.
     */
    private String authBGImgPath = null;
    private String authBGGifPath = null;
    private String authBGVideoPath = null;
    private String authBGVideoImgPath = null;
    /**
     * 0xff3f51b5 is also the clauseColor default, so by default the two share one color.
     */
    private int navColor = 0xff3f51b5;
    private String navText = "登录";
    private int navTextColor = 0xffffffff;
    private int navTextSize = 18;
    private boolean navTextBold = false;
    private boolean navTransparent = false;
    private boolean navHidden = false;
    /**
     * Image defaults here and in logBtnBackgroundPath and the two checkbox images are names, not
     * file paths.
     */
    private String navReturnImgPath = "umcsdk_return_bg";
    private int navReturnBtnWidth = 25;
    private int navReturnBtnHeight = 25;
    /**
     * By default only the left X offset of the return button holds a value; its Y and right X are
     * -1.
     */
    private int navReturnBtnOffsetX = 12;
    private int navReturnBtnOffsetY = -1;
    private int navReturnBtnRightOffsetX = -1;
    private boolean navReturnBtnHidden = false;
    private String logoResName = null;
    private int logoWidth = 70;
    private int logoHeight = 70;
    private int logoOffsetX = -1;
    /**
     * The defaults set one offset of each top/bottom pair and leave the other at -1. The set Y
     * values grow down the list: logo 50, number 170, slogan 230, login button 254.
     */
    private int logoOffsetY = 50;
    private int logoOffsetBottomY = -1;
    private boolean logoHidden = false;
    private int numberColor = 0xff333333;
    private int numberSize = 18;
    private boolean numberTextBold = false;
    /**
     * The number field size is -2, a different value from the -1 used for unset offsets.
     */
    private int numberFieldWidth = -2;
    private int numberFieldHeight = -2;
    private int numberOffsetX = -1;
    private int numFieldOffsetY = 170;
    private int numberFieldOffsetBottomY = -1;
    private int sloganOffsetX = -1;
    private int sloganOffsetY = 230;
    private int sloganBottomOffsetY = -1;
    private int sloganTextSize = 10;
    private int sloganTextColor = 0xff999999;
    private boolean sloganHidden = false;
    private boolean sloganTextBold = false;
    private String logBtnText = "本机号码一键登录";
    private int logBtnTextColor = 0xffffffff;
    private int logBtnTextSize = 16;
    private boolean logBtnTextBold = false;
    private String logBtnBackgroundPath = "umcsdk_login_btn_bg";
    /**
     * The login button is 300 by 45 by default, with X unset (-1).
     */
    private int logBtnWidth = 300;
    private int logBtnHeight = 45;
    private int logBtnOffsetX = -1;
    private int logBtnOffsetY = 254;
    private int logBtnBottomOffsetY = -1;
    /**
     * Returned by privacyState(). CtLoginActivity seeds its checked flag from a privacyState()
     * value, and while that flag is false a login tap only shows the privacy entry.
     */
    private boolean privacyState = false;
    private String checkedImgPath = "umcsdk_check_image";
    private String uncheckedImgPath = "umcsdk_uncheck_image";
    private String privacyClauseStart = "登录即同意";
    private String privacyClauseEnd = "并授权获取本机号码";
    /**
     * Defaults to null rather than an empty list, unlike customViews, so readers of
     * getPrivacyBeanList must handle null.
     */
    private List<PrivacyBean> privacyBeanList = null;
    private int clauseColor = 0xff3f51b5;
    private int clauseBaseColor = 0xff666666;
    /**
     * Only the privacy Y offset (30) is set by default; privacyTopOffsetY and all four margins are
     * -1.
     */
    private int privacyOffsetX = -1;
    private int privacyOffsetY = 30;
    private int privacyTopOffsetY = -1;
    private int privacyMarginL = -1;
    private int privacyMarginR = -1;
    private int privacyMarginT = -1;
    private int privacyMarginB = -1;
    private int privacyTextSize = 12;
    private boolean privacyTextBold = false;
    private boolean privacyUnderlineText = false;
    private boolean privacyTextGravityCenter = false;
    private boolean privacyWithBookTitleMark = true;
    private int privacyCheckboxSize = 15;
    /**
     * Each config gets its own four-entry array from this initializer. The getter returns that
     * same array, so writing into it changes this config for every later reader.
     */
    private int[] privacyCheckboxMargin = {0, 0, 5, 0};
    private boolean privacyCheckboxHidden = false;
    private boolean privacyCheckboxInCenter = true;
    private boolean enablePrivacyCheckDialog = false;
    private int privacyCheckDialogContentTextSize = 14;
    /**
     * The privacy check dialog's text defaults to size 14 and Gravity.START; neither has a Builder
     * setter.
     */
    private int privacyCheckDialogContentTextGravity = Gravity.START;
    private boolean openPrivacyInBrowser = false;
    private boolean enableHintToast = false;
    /**
     * Null means no toast was given. enableHintToast writes this and the flag together.
     */
    private Toast hintToast = null;
    private boolean statusBarHidden = false;
    private boolean statusBarTransparent = false;
    private boolean statusBarColorWithNav = false;
    private boolean statusBarDarkMode = false;
    private boolean virtualButtonTransparent = false;
    private boolean virtualButtonHidden = false;
    private int virtualButtonColor = 0xff000000;
    private boolean navBarDarkMode = false;
    /**
     * Dialog mode is off by default. The dialog fields (300 by 400, zero offsets, dimAmount 0.5f)
     * have no Builder setter and keep these values.
     */
    private boolean dialogMode = false;
    private boolean dialogBottom = false;
    private int dialogWidth = 300;
    private int dialogHeight = 400;
    private int dialogOffsetX = 0;
    private int dialogOffsetY = 0;
    private float dimAmount = 0.5f;
    private boolean needStartAnim = true;
    private boolean needCloseAnim = true;
    /**
     * Both animation resource ids default to -1, while needStartAnim and needCloseAnim default to
     * true.
     */
    private int enterAnimResId = -1;
    private int exitAnimResId = -1;
    /**
     * Both view lists start empty, not null, and each config gets its own pair. The getters hand
     * out these live lists, so adding to them adds views to this config.
     */
    private List<CustomView> customViews = new ArrayList<>();
    private List<CustomView> bottomViewList = new ArrayList<>();
    /**
     * The custom loading view, loading animation and login click listener all default to null.
     */
    private View customLoadingView = null;
    private Animation loadingAnimation = null;
    private JVerifyLoginBtClickListener jVerifyLoginBtClickListener = null;
    /**
     * Stays 0 until Builder.build stamps it, so 0 marks a config that did not come from build.
     */
    private long createTime = 0;

    public String getAuthBGImgPath() {
        return authBGImgPath;
    }

    public String getAuthBGGifPath() {
        return authBGGifPath;
    }

    public String getAuthBGVideoPath() {
        return authBGVideoPath;
    }

    public String getAuthBGVideoImgPath() {
        return authBGVideoImgPath;
    }

    public int getNavColor() {
        return navColor;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public boolean isNavTextBold() {
        return navTextBold;
    }

    public boolean isNavTransparent() {
        return navTransparent;
    }

    public boolean isNavHidden() {
        return navHidden;
    }

    public String getNavReturnImgPath() {
        return navReturnImgPath;
    }

    public int getNavReturnBtnWidth() {
        return navReturnBtnWidth;
    }

    public int getNavReturnBtnHeight() {
        return navReturnBtnHeight;
    }

    public int getNavReturnBtnOffsetX() {
        return navReturnBtnOffsetX;
    }

    public int getNavReturnBtnOffsetY() {
        return navReturnBtnOffsetY;
    }

    public int getNavReturnBtnRightOffsetX() {
        return navReturnBtnRightOffsetX;
    }

    public boolean isNavReturnBtnHidden() {
        return navReturnBtnHidden;
    }

    public String getLogoResName() {
        return logoResName;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoOffsetX() {
        return logoOffsetX;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getLogoOffsetBottomY() {
        return logoOffsetBottomY;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public boolean isNumberTextBold() {
        return numberTextBold;
    }

    public int getNumberFieldWidth() {
        return numberFieldWidth;
    }

    public int getNumberFieldHeight() {
        return numberFieldHeight;
    }

    public int getNumberOffsetX() {
        return numberOffsetX;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumberFieldOffsetBottomY() {
        return numberFieldOffsetBottomY;
    }

    public int getSloganOffsetX() {
        return sloganOffsetX;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganBottomOffsetY() {
        return sloganBottomOffsetY;
    }

    public int getSloganTextSize() {
        return sloganTextSize;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    public boolean isSloganHidden() {
        return sloganHidden;
    }

    public boolean isSloganTextBold() {
        return sloganTextBold;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public boolean isLogBtnTextBold() {
        return logBtnTextBold;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    public int getLogBtnOffsetX() {
        return logBtnOffsetX;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnBottomOffsetY() {
        return logBtnBottomOffsetY;
    }

    public boolean privacyState() {
        return privacyState;
    }

    public String getCheckedImgPath() {
        return checkedImgPath;
    }

    public String getUncheckedImgPath() {
        return uncheckedImgPath;
    }

    public String getPrivacyClauseStart() {
        return privacyClauseStart;
    }

    public String getPrivacyClauseEnd() {
        return privacyClauseEnd;
    }

    public List<PrivacyBean> getPrivacyBeanList() {
        // May be null; see the field.
        return privacyBeanList;
    }

    public int getClauseColor() {
        return clauseColor;
    }

    public int getClauseBaseColor() {
        return clauseBaseColor;
    }

    public int getPrivacyOffsetX() {
        return privacyOffsetX;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyTopOffsetY() {
        return privacyTopOffsetY;
    }

    public int getPrivacyMarginL() {
        return privacyMarginL;
    }

    public int getPrivacyMarginR() {
        return privacyMarginR;
    }

    public int getPrivacyMarginT() {
        return privacyMarginT;
    }

    public int getPrivacyMarginB() {
        return privacyMarginB;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public boolean isPrivacyTextBold() {
        return privacyTextBold;
    }

    public boolean isPrivacyUnderlineText() {
        return privacyUnderlineText;
    }

    public boolean isPrivacyTextGravityCenter() {
        return privacyTextGravityCenter;
    }

    public boolean isPrivacyWithBookTitleMark() {
        return privacyWithBookTitleMark;
    }

    public int getPrivacyCheckboxSize() {
        return privacyCheckboxSize;
    }

    public int[] getPrivacyCheckboxMargin() {
        // Returns the stored array itself, not a copy.
        return privacyCheckboxMargin;
    }

    public boolean isPrivacyCheckboxHidden() {
        return privacyCheckboxHidden;
    }

    public boolean isPrivacyCheckboxInCenter() {
        return privacyCheckboxInCenter;
    }

    public boolean isEnablePrivacyCheckDialog() {
        return enablePrivacyCheckDialog;
    }

    public int getPrivacyCheckDialogContentTextSize() {
        return privacyCheckDialogContentTextSize;
    }

    public int getPrivacyCheckDialogContentTextGravity() {
        return privacyCheckDialogContentTextGravity;
    }

    public boolean isOpenPrivacyInBrowser() {
        return openPrivacyInBrowser;
    }

    public boolean isEnableHintToast() {
        return enableHintToast;
    }

    public Toast getHintToast() {
        // Null unless enableHintToast was given a toast.
        return hintToast;
    }

    public boolean isStatusBarHidden() {
        return statusBarHidden;
    }

    public boolean isStarusBarTransparent() {
        // Reads statusBarTransparent.
        return statusBarTransparent;
    }

    public boolean isStatusBarColorWithNav() {
        return statusBarColorWithNav;
    }

    public boolean isStatusBarDarkMode() {
        return statusBarDarkMode;
    }

    public boolean isVirtualButtonTransparent() {
        return virtualButtonTransparent;
    }

    public boolean isVirtualButtonHidden() {
        return virtualButtonHidden;
    }

    public int getVirtualButtonColor() {
        return virtualButtonColor;
    }

    public boolean isNavBarDarkMode() {
        return navBarDarkMode;
    }

    public boolean isDialogMode() {
        return dialogMode;
    }

    public boolean isDialogBottom() {
        return dialogBottom;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public int getDialogOffsetX() {
        return dialogOffsetX;
    }

    public int getDialogOffsetY() {
        return dialogOffsetY;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public boolean isNeedStartAnim() {
        return needStartAnim;
    }

    public boolean isNeedCloseAnim() {
        return needCloseAnim;
    }

    public int getEnterAnimResId() {
        return enterAnimResId;
    }

    public int getExitAnimResId() {
        return exitAnimResId;
    }

    public List<CustomView> getCustomViews() {
        // Live list; changes made through it change this config.
        return customViews;
    }

    public List<CustomView> getBottomViewList() {
        // Live list, as with getCustomViews.
        return bottomViewList;
    }

    public View getCustomLoadingView() {
        return customLoadingView;
    }

    public Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    public JVerifyLoginBtClickListener getjVerifyLoginBtClickListener() {
        return jVerifyLoginBtClickListener;
    }

    public long getCreateTime() {
        // 0 for a config that never went through build.
        return createTime;
    }

    /**
     * Setters write straight into the one config, so a config already returned by build keeps
     * changing if the same Builder is used again.
     */
    public static class Builder {
        /**
         * Created with the Builder; every setter and every build call works on this one object.
         */
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public Builder setAuthBGImgPath(String authBGImgPath) {
            // No Builder setter exists for the GIF or video backgrounds.
            config.authBGImgPath = authBGImgPath;
            return this;
        }

        public Builder setNavColor(int navColor) {
            config.navColor = navColor;
            return this;
        }

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setNavTextColor(int navTextColor) {
            config.navTextColor = navTextColor;
            return this;
        }

        public Builder setNavTransparent(boolean navTransparent) {
            config.navTransparent = navTransparent;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            config.logoWidth = logoWidth;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            config.logoHeight = logoHeight;
            return this;
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            // Sets logoOffsetY only; logoOffsetBottomY has no setter and stays -1.
            config.logoOffsetY = logoOffsetY;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            config.logoHidden = logoHidden;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            config.numberColor = numberColor;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            config.numberSize = numberSize;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            // numberFieldOffsetBottomY has no setter and stays -1.
            config.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            // sloganBottomOffsetY has no setter and stays -1.
            config.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            config.sloganTextColor = sloganTextColor;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            config.logBtnTextColor = logBtnTextColor;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            // logBtnBottomOffsetY has no setter and stays -1.
            config.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            // Feeds privacyState(), the starting value for the page's checkbox flag.
            config.privacyState = privacyState;
            return this;
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            config.privacyTextSize = privacyTextSize;
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean privacyTextGravityCenter) {
            // The setter name differs from the field; it writes privacyTextGravityCenter, which
            // isPrivacyTextGravityCenter reads.
            config.privacyTextGravityCenter = privacyTextGravityCenter;
            return this;
        }

        public Builder setPrivacyCheckboxSize(int privacyCheckboxSize) {
            config.privacyCheckboxSize = privacyCheckboxSize;
            return this;
        }

        public Builder enablePrivacyCheckDialog(boolean enablePrivacyCheckDialog) {
            // Writes the flag only; the dialog text size and gravity keep 14 and Gravity.START.
            config.enablePrivacyCheckDialog = enablePrivacyCheckDialog;
            return this;
        }

        /**
         * Login taps with the box unticked show the given toast (or a default one).
         */
        public Builder enableHintToast(boolean enable, Toast toast) {
            // Both fields are overwritten on every call, so enableHintToast(false, null) clears an
            // earlier toast as well as the flag.
            config.enableHintToast = enable;
            config.hintToast = toast;
            return this;
        }

        public JVerifyUIConfig build() {
            // Stamped on each call, so building twice returns the same object with the later time.
            config.createTime = System.currentTimeMillis();
            return config;
        }
    }
}
