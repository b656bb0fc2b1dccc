package cn.jiguang.verifysdk.config;

import android.view.View;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;

/**
 * A view the app adds to the auth page, in the nav bar or in the body.
 */
public class CustomView {
    public View view;
    public JVerifyUIClickCallback clickCallback;
    /**
     * When true, a click on the view also closes the auth page.
     */
    public boolean closeOnClick;
    public boolean inNavBar;
}
