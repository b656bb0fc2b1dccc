/*
 * Watches activity lifecycles to find the operator's authorization activity, scans its view tree
 * for the phone-number text, login button and checkbox, and draws the SDK's own login page over it
 * through LoginUIHelper. Clicks on that page come back to onClick, which forwards them to the
 * original login button through OriginContentViews, with a cap of three forwarded attempts. Static
 * state is shared by the lifecycle callbacks, the static finish and refresh entry points and
 * runnables posted to the main thread: originViews, the soft reference to the current
 * LoginUIHelper, the per-activity flag map and loginState. A page is built only when
 * onActivityStarted first sets an activity's flag, and dismissLoginActivity tears it down only
 * when clearing that flag finds it set, so teardown runs at most once per flagged activity.
 */
package cn.jiguang.verifysdk.login2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.api.JVerifyLoginBtClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.config.CustomView;
import cn.jiguang.verifysdk.config.CustomViewListener;
import cn.jiguang.verifysdk.impl.VerifyImpl;
import cn.jiguang.verifysdk.login.AuthManager;
import cn.jiguang.verifysdk.net.Logger;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered as activity lifecycle callbacks, which need API 14. The instance holds only the
 * orientation used to pick the UI config; the rest of the state is static so that
 * finishLoginActivity and refreshContentView can reach the current page.
 */
@TargetApi(14)
public class AuthPageController implements Application.ActivityLifecycleCallbacks, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CustomViewListener, OrientationListener {
    /**
     * Holds a strong reference to the operator's activity from fetchOriginViews until
     * releaseLoginView sets it to null.
     */
    @SuppressLint("StaticFieldLeak")
    private static OriginContentViews originViews = null;
    /**
     * Every reader checks get() for null because the helper can be collected. showLoginView
     * replaces it on every build, including the rebuild after rotation.
     */
    private static SoftReference<LoginUIHelper> contentViewRef;
    /**
     * Set to true when an auth activity or CtLoginActivity starts, and to false in
     * dismissLoginActivity.
     */
    public static AtomicBoolean loginShowing = new AtomicBoolean(false);
    /**
     * Read from the config in showLoginView; used as the dismiss animation choice when no explicit
     * value is passed.
     */
    private static boolean needCloseAnim = true;
    /**
     * showLoginView overwrites this from the activity's configuration, except when rebuilding
     * after rotation; onOrientationChanged sets it directly.
     */
    private int orientation;

    public AuthPageController(int orientation) {
        this.orientation = orientation;
    }

    static class OriginContentViews {
        Activity activity;
        View loginView;

        CheckBox checkBox;
        String mobileNumber;
        /**
         * Counts login attempts forwarded to the original button. It is shared with
         * refreshContentView and resumeLoginState, which disable the SDK button once it reaches 3.
         */
        AtomicInteger clickCount = new AtomicInteger(0);

        /**
         * Mirrors the SDK page's checkbox onto the original checkbox, so isPrivacyChecked reads
         * the user's choice; any exception from the view is swallowed.
         */
        private void setChecked(boolean isChecked) {
            if (checkBox != null) {
                try {
                    checkBox.setChecked(isChecked);
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * @return true if login will show auth page, else false
         */
        private boolean handleLoginClick() {
            boolean shouldContinue = true;
            // Because of short-circuiting, the count only grows when the button exists and privacy
            // is checked. With privacy checked, the third click makes the count 3 and is
            // forwarded; the fourth makes it 4 and falls to the else branch.
            if (loginView != null && isPrivacyChecked() && clickCount.addAndGet(1) <= 3) {
                performLogin();
            } else {
                // When privacy is unchecked, the app has set a login-button listener and the
                // privacy dialog is disabled, the app's listener decides. Its login() callback
                // calls performLogin directly, without touching clickCount or the checkbox.
                if (!isPrivacyChecked() && contentViewRef != null && contentViewRef.get() != null
                        && contentViewRef.get().getConfig().getjVerifyLoginBtClickListener() != null
                        && !contentViewRef.get().getConfig().isEnablePrivacyCheckDialog()) {
                    contentViewRef.get().getConfig().getjVerifyLoginBtClickListener().onClicked(activity.getApplicationContext(), this.activity, contentViewRef.get().getPrivacyBeans(), new JVerifyLoginBtClickCallback() {
                        @Override
                        public void login() {
                            performLogin();
                        }
                    });

                    // Returns false even if the app later logs in through the callback, so onClick
                    // does not show loading or send the click event for this path.
                    shouldContinue = false;
                } else {
                    // Unchecked privacy shows the privacy entry. A checked box with the limit used
                    // up, or with no login button found, shows nothing and still returns false.
                    if (!isPrivacyChecked() && contentViewRef != null && contentViewRef.get() != null) {
                        contentViewRef.get().showPrivacyEntry(this.activity);
                    }
                    shouldContinue = false;
                }
            }
            return shouldContinue;
        }

        private void performLogin() {
            try {
                // Clears the activity's declared field named "E" by reflection before clicking. If
                // the field is missing or cannot be set, the failure is ignored and the click
                // still happens.
                Field field = this.activity.getClass().getDeclaredField("E");
                field.setAccessible(true);
                field.set(this.activity, null);
            } catch (Throwable ignored) {
            }

            // The click goes to the operator's own button, so the operator's flow does the actual
            // login.
            this.loginView.performClick(); //触发授权页面
        }

        /**
         * @return true if login will show auth page, else false
         */
        private boolean handleLoginRetry() {
            // Same limit as handleLoginClick but without the privacy check. After three forwarded
            // attempts it shows the privacy entry instead.
            boolean shouldContinue = true;
            if (loginView != null && clickCount.addAndGet(1) <= 3) {
                performLogin();
            } else {
                if (contentViewRef != null && contentViewRef.get() != null) {
                    contentViewRef.get().showPrivacyEntry(this.activity);
                }
                shouldContinue = false;
            }
            return shouldContinue;
        }

        private boolean isPrivacyChecked() {
            // If no checkbox was found in the original page, privacy counts as accepted.
            return checkBox != null ? checkBox.isChecked() : true;
        }

        public AtomicInteger getClickCount() {
            return clickCount;
        }

        @Override
        public String toString() {
            // Reports only whether each part is present, so the phone number itself never reaches
            // the logs.
            return "OriginContentViews{" +
                    "activity=" + (activity != null) +
                    ", loginView=" + (loginView != null) +
                    ", originCheckBox=" + (checkBox != null) +
                    ", mobileNumber='" + (mobileNumber != null) + '\'' +
                    '}';
        }
    }

    /**
     * Depth-first, pre-order walk: each child is added before its own descendants. The root itself
     * is excluded, and a non-ViewGroup root yields an empty list.
     */
    private List<View> collectViews(View root) {
        ArrayList<View> result = new ArrayList<>();
        if (root instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) root;

            for (int i = 0; i < group.getChildCount(); i++) {
                final View child = group.getChildAt(i);
                result.add(child);
                result.addAll(collectViews(child));  //has potential risk of performance issue
            }
        }
        return result;
    }

    /**
     * Posted to the main thread because it changes views. It hides loading and leaves login
     * enabled only while fewer than 3 attempts are used. It then records state 2 so that a rebuild
     * after rotation restores the same look.
     */
    public static void refreshContentView() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (contentViewRef == null || contentViewRef.get() == null) {
                    return;
                }
                contentViewRef.get().hideLoading();
                if (originViews != null && originViews.getClickCount() != null) {
                    contentViewRef.get().setLoginButtonEnabled(originViews.getClickCount().get() < 3);
                }
                setState(2);
            }
        });

    }

    private static void dismissLoginActivity(Activity activity, Boolean isAnimCotrolledBySdk, RequestCallback<String> callback) {
        // set anim
        boolean isAnimCtl = isAnimCotrolledBySdk == null ? needCloseAnim : isAnimCotrolledBySdk;
        if (activity != null) {
            if (!isAnimCtl) {
                activity.overridePendingTransition(0, 0);
            } else if (contentViewRef != null && contentViewRef.get() != null) {
                int enterAnim = contentViewRef.get().getConfig().getEnterAnimResId();
                // Negative resource ids are clamped to 0, and the transition is overridden only if
                // at least one id is nonzero; otherwise the system default applies.
                enterAnim = enterAnim < 0 ? 0 : enterAnim;
                int exitAnim = contentViewRef.get().getConfig().getExitAnimResId();
                exitAnim = exitAnim < 0 ? 0 : exitAnim;
                if (enterAnim != 0 || exitAnim != 0) {
                    activity.overridePendingTransition(enterAnim, exitAnim);
                }
            }

            // Clearing the flag returns true only if an earlier set left it true. Calls from
            // finishLoginActivity, onActivityPaused and onActivityDestroyed can overlap, but only
            // the first of them does the teardown.
            if (setActivityFlag(activity.hashCode(), false)) {
                if (contentViewRef != null && contentViewRef.get() != null) {
                    LoginUIHelper cs = contentViewRef.get();
                    cs.pauseVideo(activity);
                    cs.clearCustomViews();
                }
                AuthHelper mAuthHelper = AuthHelperManager.getHelper(activity.getApplicationContext(), "CM");
                if (mAuthHelper != null) {
                    mAuthHelper.onAuthPageClosed();
                }
                // Must run before the callback so that later clicks or rotations find originViews
                // null and do nothing.
                releaseLoginView();
                AuthPageEventSender.sendPageEvent(1, "login activity closed.");
                AuthPageEventSender.setDismissed(true);
                AuthPageController.loginShowing.set(false); //login window closed
                VerifyImpl.getInstance().inProgress.set(false);
                if (callback != null) {
                    callback.onResult(0, "dismiss finished.");
                }
            }
        }
    }

    /**
     * Back key, back button and close-on-click custom views all report result 6002 first, then
     * send back to the original activity and finish it.
     */
    private void handleBackPressed(Context ctx) {
        AuthHelper mAuthHelper = AuthHelperManager.getHelper(ctx, "CM");
        // backKeypress and backBtn both count as failed authenticate
        if (mAuthHelper != null) {
            mAuthHelper.reportResult(6002);
        }
        if (originViews != null && originViews.activity != null) {
            originViews.activity.onBackPressed();
        }
        // onBackPressed may already be finishing the activity; the flag check in
        // dismissLoginActivity keeps the second path from repeating the teardown.
        finishLoginActivity(needCloseAnim, null);  //dismiss activity
    }

    /**
     * @param closeAnim if closeAnim is null, anim atrr will be controlled by SDK
     * @param callback
     */
    public static void finishLoginActivity(Boolean closeAnim, RequestCallback<String> callback) {
        // finish() is started first. dismissLoginActivity then runs at once with the same
        // activity, and a later pause or destroy callback finds the flag already cleared.
        if (originViews != null && originViews.getClass().toString().equals(OriginContentViews.class.toString()) && originViews.activity != null) {
            originViews.activity.finish(); //start finish first, if finish succeed, onActivityDestroyed() will be call
            dismissLoginActivity(originViews.activity, closeAnim, callback);
        }
    }

    /**
     * Keyed by the activity's hashCode; every access in setActivityFlag is synchronized on the
     * map.
     */
    private static final SparseArray<AtomicBoolean> activityFlags = new SparseArray<>();

    //set activity flag
    private static boolean setActivityFlag(int key, boolean newVal) {
        // Returns the previous value. First start with true: no entry, so true is stored and false
        // returned, which builds the page. A later start returns true, so only the video resumes.
        // Dismiss with false: returns true and removes the entry. A second dismiss finds no entry
        // and returns false.
        synchronized (activityFlags) {
            AtomicBoolean atomicBoolean = activityFlags.get(key);
            boolean prevVal = false;
            if (atomicBoolean == null) {
                if (newVal) {
                    atomicBoolean = new AtomicBoolean(true);
                    activityFlags.put(key, atomicBoolean);
                }
            } else {
                prevVal = atomicBoolean.getAndSet(newVal);
                if (!newVal) {
                    activityFlags.remove(key);
                }
            }
            return prevVal;
        }
    }

    /**
     * Returns false and logs when no helper instance is available.
     */
    private boolean isLoginAuthActivity(Activity activity) {
        boolean ret = false;
        CmAuthHelperBase cmAuthHelper = CmAuthHelperBase.getInstance(activity.getApplicationContext());
        if (cmAuthHelper != null) {
            ret = cmAuthHelper.hasAuthActivity(activity);
        } else {
            Logger.notice("ViewInspector", "isLoginAuthActivity null == cmAuthHelper");
        }
        return ret;
    }

    private boolean showLoginView(Activity activity, boolean jverifyPrivacyCheckboxState, boolean afterRotatation) {
        if (!afterRotatation) {
            orientation = activity.getResources().getConfiguration().orientation;
        }
        Logger.debug("ViewInspector", "[onOrientationChange] initOurContentView orientation = " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "Configuration.ORIENTATION_PORTRAIT" : "Configuration.ORIENTATION_LANDSCAPE"));
        // Passes the current checkbox state, the orientation and whether three attempts are
        // already used, so a rebuilt page carries over the earlier state.
        LoginUIHelper cs = new LoginUIHelper(LoginUIHelper.Operator.OPERATOR_CM, originViews.mobileNumber, jverifyPrivacyCheckboxState, orientation, originViews.getClickCount().get() >= 3, this, this);
        contentViewRef = new SoftReference<>(cs);
        cs.setCustomViewListener(this);

        // With no config, the close animation defaults to on.
        needCloseAnim = cs.getConfig() == null || cs.getConfig().isNeedCloseAnim();

        boolean needStartAnim = cs.getConfig() == null || cs.getConfig().isNeedStartAnim();
        if (!needStartAnim) {
            activity.overridePendingTransition(0, 0);
        } else {
            int enterAnim = cs.getConfig().getEnterAnimResId();
            enterAnim = enterAnim < 0 ? 0 : enterAnim;
            int exitAnim = cs.getConfig().getExitAnimResId();
            exitAnim = exitAnim < 0 ? 0 : exitAnim;
            if (enterAnim != 0 || exitAnim != 0) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        }

        // The result tells onActivityStarted whether to report the page as shown.
        return cs.showAuthPage(activity);
    }

    /**
     * Creates a fresh holder each time and scans every descendant of the decor view. Views are
     * matched by id, and any other CheckBox is taken as the privacy box; if there are several, the
     * last one found wins.
     */
    private void fetchOriginViews(Activity activity) {
        originViews = new OriginContentViews();
        originViews.activity = activity;

        final View decorView = activity.getWindow().getDecorView();
        final List<View> allChildren = collectViews(decorView);
        for (View child : allChildren) {
            switch (child.getId()) {
                case 30583: // mobile number text
                    originViews.mobileNumber = ((TextView) child).getText().toString();
                    // Also passes the number read from the original page to the helper.
                    CmAuthHelperBase.getInstance(activity).setCustomMobile(originViews.mobileNumber);
                    break;
                case 17476: // login button
                    originViews.loginView = child;
                    break;
                default:
                    if (child instanceof CheckBox) {
                        originViews.checkBox = (CheckBox) child;

                        JVerifyUIConfig config = AuthManager.getInstance().getUiConfig(this.orientation);
                        // The original box starts with the configured privacy state for the
                        // current orientation.
                        originViews.checkBox.setChecked(config.privacyState());
                    }
                    break;
            }
        }

        Logger.debug("ViewInspector", "[originViewFetcher] fetch finished . " + originViews);
    }

    /**
     * 0 means a fresh page, 1 a login in progress (set by prepareDismiss), 2 a login finished (set
     * by refreshContentView). resumeLoginState reads it after a rebuild.
     */
    private static int loginState = 0;

    //更新状态
    private static synchronized void setState(int state) {
        loginState = state;
    }

    //恢复状态
    private static synchronized void resumeLoginState() {
        // State 1 shows loading again at once. State 2 posts the same work as refreshContentView.
        // State 0 needs nothing.
        if (1 == loginState) {
            if (contentViewRef.get() != null) {
                contentViewRef.get().showLoading();
            }
        } else if (2 == loginState) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (contentViewRef == null || contentViewRef.get() == null) {
                        return;
                    }
                    contentViewRef.get().hideLoading();
                    if (originViews == null || originViews.getClickCount() == null) {
                        return;
                    }
                    contentViewRef.get().setLoginButtonEnabled(originViews.getClickCount().get() < 3);
                }
            });

        }
    }

    /**
     * Passes the config's creation time, or 0 with no config, to VerifyImpl before the references
     * are dropped.
     */
    private static void releaseLoginView() {
        if (contentViewRef != null && contentViewRef.get() != null) {
            JVerifyUIConfig config = contentViewRef.get().getConfig();
            long createTime = config == null ? 0 : config.getCreateTime();
            VerifyImpl.getInstance().setCreateTime(createTime);
        }
        originViews = null;
        if (contentViewRef != null) {
            contentViewRef.clear();
        }
    }

    private static void prepareDismiss() {
        // Shows loading and records state 1 only while the helper is alive, so a rotation during
        // login brings the loading view back.
        if (contentViewRef.get() != null) {
            contentViewRef.get().showLoading();
            setState(1);
        }
    }

    /**
     * Bound to the main looper. onActivityDestroyed removes every pending message from it, which
     * also drops pending refresh runnables.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onOrientationChanged(int newOrientation) {
        Logger.debug("ViewInspector", "[onOrientationChange] orientation = " + newOrientation);
        orientation = newOrientation;
        if (originViews == null || !isLoginAuthActivity(originViews.activity)) {
            return;
        }
        try {
            boolean jverifyPrivacyCheckboxState = originViews.isPrivacyChecked(); // save checkbox state
            showLoginView(originViews.activity, jverifyPrivacyCheckboxState, true);
            resumeLoginState();
        } catch (Throwable e) {
            Logger.warn("ViewInspector", "onOrientationChange. warning = " + e.getMessage());
        }
    }

    @Override
    public void onCustomViewClicked(CustomView customView) {
        try {
            JVerifyUIClickCallback clickCallback = customView.clickCallback;
            Context ctx = customView.view.getContext();
            boolean close = customView.closeOnClick;
            if (clickCallback != null) {
                clickCallback.onClicked(ctx, customView.view);
            }
            if (close) {
                if (originViews != null) {
                    handleBackPressed(ctx);
                }
            }
        } catch (Throwable e) {
            Logger.warn("ViewInspector", "onCustomViewClick. warning = " + e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug("ViewInspector", "[onActivityCreated] . activity = " + activity + " savedInstanceState = " + savedInstanceState);

        //this activity is restored from system low memory or others
        try {
            // An auth activity recreated from saved state gets its flag set here.
            // onActivityStarted then sees the flag already true and only resumes the video instead
            // of rebuilding.
            if (isLoginAuthActivity(activity) && savedInstanceState != null) {
                setActivityFlag(activity.hashCode(), true);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.debug("ViewInspector", "[onActivityDestroyed] . activity = " + activity + " isfinishing = " + activity.isFinishing());
        try {
            // Tears down only a finishing auth activity, and only if pause or finish did not
            // already do so.
            if (activity.isFinishing() && isLoginAuthActivity(activity)) {
                dismissLoginActivity(activity, needCloseAnim, null);
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.warn("ViewInspector", "onActivityDestroyed. warning = " + e.getMessage());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.debug("ViewInspector", "[onActivityPaused] . activity = " + activity + " isfinishing = " + activity.isFinishing());
        try {
            // A finishing activity is torn down at pause, so cleanup and the dismiss callback do
            // not wait until destroy.
            if (activity.isFinishing() && isLoginAuthActivity(activity)) {
                dismissLoginActivity(activity, needCloseAnim, null);
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.warn("ViewInspector", "onActivityPaused. warning = " + e.getMessage());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.debug("ViewInspector", "[onActivityResumed] . activity = " + activity);
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        Logger.debug("ViewInspector", "[onActivityStarted] . activity = " + activity);

        try {
            if (isLoginAuthActivity(activity)) {

                try {
                    final boolean prevFlag = setActivityFlag(activity.hashCode(), true);
                    if (!prevFlag) {
                        fetchOriginViews(activity);
                        // A newly built page starts in state 0, so a later rotation shows no stale
                        // loading view.
                        loginState = 0;
                        JVerifyUIConfig uiConfig = AuthManager.getInstance().getUiConfig(orientation);
                        if (showLoginView(activity, uiConfig.privacyState(), false)) {
                            AuthHelper mAuthHelper = AuthHelperManager.getHelper(activity.getApplicationContext(), "CM");
                            if (mAuthHelper != null) {
                                mAuthHelper.onAuthPageShown();
                            }
                        }
                    } else if (contentViewRef != null && contentViewRef.get() != null) {
                        contentViewRef.get().resumeVideo(activity);
                    }

                } catch (Throwable saveNotImplement) {
                    // Any failure while building drops the flag, so the next start tries again.
                    activityFlags.remove(activity.hashCode());
                }
            }
            // CtLoginActivity is not processed above, but it still marks the login page as showing
            // and sends the started event.
            if (isLoginAuthActivity(activity) || activity instanceof CtLoginActivity) {
                loginShowing.set(true);
                AuthPageEventSender.markReady();
                AuthPageEventSender.sendPageEvent(2, "login activity started.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.debug("ViewInspector", "[onActivityStopped] . activity = " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.debug("ViewInspector", "[onActivitySaveInstanceState] . activity = " + activity + " Bundle outState" + outState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (originViews != null) {
            originViews.setChecked(isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        // Retry and login differ only in the privacy check. Either way, loading, state 1, the
        // helper notice and event 8 happen only when the click was actually forwarded to the
        // original button.
        switch (view.getId()) {
            case 1012: // retry button
                AuthHelper failedAuthHelper = AuthHelperManager.getHelper(view.getContext(), "CM");
                if (originViews != null) {
                    boolean shown = originViews.handleLoginRetry();
                    if (shown) {
                        prepareDismiss();
                        if (failedAuthHelper != null) {
                            failedAuthHelper.onLoginClicked();
                        }
                        AuthPageEventSender.sendPageEvent(8, "login button clicked.");
                    }
                }
                break;
            case 1007: // login button
                AuthHelper mAuthHelper = AuthHelperManager.getHelper(view.getContext(), "CM");
                if (originViews != null) {
                    boolean shown = originViews.handleLoginClick();
                    if (shown) {
                        prepareDismiss();
                        if (mAuthHelper != null) {
                            mAuthHelper.onLoginClicked();
                        }
                        AuthPageEventSender.sendPageEvent(8, "login button clicked.");
                    }
                }
                break;
            case 1001: // back button
                handleBackPressed(view.getContext());
                break;
            default:
                break;
        }
    }

}
