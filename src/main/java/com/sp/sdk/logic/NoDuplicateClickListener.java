/*
 * Base click listener that passes a click on to onNoDulicateClick only when more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last click it passed on.
 */
package com.sp.sdk.logic;

import android.view.View;

import java.util.Calendar;

/**
 * 不重复点击监听
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener
{
    private long lastClickTime = 0;

    /**
     * 不重复点击间隔时间，大于这个值才会触发点击事件，毫秒
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View v)
    {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Ignored clicks leave lastClickTime unchanged; e.g. after a click fires at 5000 ms, one
        // at 5800 is dropped and one at 6100 fires.
        if ( currentTime - lastClickTime > MIN_CLICK_DELAY_TIME )
        {
            lastClickTime = currentTime;
            onNoDulicateClick(v);
        }
    }

    public abstract void onNoDulicateClick(View v);
}
