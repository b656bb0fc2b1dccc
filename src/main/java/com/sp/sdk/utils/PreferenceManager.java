package com.sp.sdk.utils;

import android.content.Context;

/**
 * Where the float ball was left: its position and the screen side it docks to.
 */
public class PreferenceManager {

    private static final String DISPLAY_RIGHT = "float_display_right";
    private static final String FLOAT_X = "float_x";
    private static final String FLOAT_Y = "float_y";

    private final Context mContext;

    public PreferenceManager(Context context) {
        mContext = context;
    }

    public boolean isDisplayRight() {
        return XPreferenceUtil.getPreference(mContext, DISPLAY_RIGHT, false);
    }

    public void setDisplayRight(boolean isRight) {
        XPreferenceUtil.savePreference(mContext, DISPLAY_RIGHT, isRight);
    }

    public float getFloatX() {
        return XPreferenceUtil.getPreference(mContext, FLOAT_X, 0f);
    }

    public void setFloatX(float x) {
        XPreferenceUtil.savePreference(mContext, FLOAT_X, x);
    }

    public float getFloatY() {
        return XPreferenceUtil.getPreference(mContext, FLOAT_Y, 0f);
    }

    public void setFloatY(float y) {
        XPreferenceUtil.savePreference(mContext, FLOAT_Y, y);
    }
}
