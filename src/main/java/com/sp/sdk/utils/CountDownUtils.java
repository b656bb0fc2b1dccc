/*
 * Shows a countdown of a number of seconds in a TextView, one step per second, and calls a
 * callback when it runs out. startCountDown queues the first tick. MyHandler then shows and
 * decrements duration on each tick and queues the next one, and close stops the chain. The handler
 * is bound to the Looper of the thread that constructs this object.
 */
package com.sp.sdk.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class CountDownUtils {

    TextView textView;
    private CountDownCallBack countDownCallBack;
    private static final int NEXT = 1;
    long duration;
    private boolean close;


    private final Handler handler = new MyHandler();

    public CountDownUtils(TextView textView, long duration) {
        this.duration = duration;
        this.textView = textView;
    }

    /**
     * duration is not reset here, so starting again after close resumes from the remaining
     * seconds.
     */
    public void startCountDown(CountDownCallBack countDownCallBack) {
        close = false;
        this.countDownCallBack = countDownCallBack;
        handler.sendEmptyMessageDelayed(NEXT, 1000);
    }

    public void close() {
        close = true;
        // The close flag also makes any tick that still arrives return without queuing another.
        handler.removeCallbacksAndMessages(null);
    }

    private class MyHandler extends android.os.Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NEXT) {
                if (close) {
                    return;
                }
                // The value is shown before it is decremented. For example, duration 3 shows 03,
                // 02 and 01 on the first three ticks, and onCompelete fires on the fourth, about 4
                // s after start; 00 is never shown.
                if (duration <= 0) {
                    countDownCallBack.onCompelete();
                    return;
                }
                textView.setText("仅剩" + timeParse(duration));
                duration -= 1;
                handler.sendEmptyMessageDelayed(NEXT, 1000);
            }
        }
    }

    public interface CountDownCallBack {

        void onCompelete();
    }

    /**
     * Splits a number of seconds into days and zero-padded hh:mm:ss. For example, 90061 gives 1
     * day, 1 hour, 1 minute and 1 second, shown as 1天01:01:01. Days are not padded.
     */
    public static String timeParse(long duration) {
        String time = "";
        long day = (long) (duration / (24 * 60 * 60 * 1D));
        long hour = (duration - day * 24 * 60 * 60) / (60 * 60);
        long minute = (duration - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
        long second = (duration - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60) / 1;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        } else {
            sb.append("0天");
        }

        if (hour > 0) {
            if (hour < 10) {
                sb.append("0" + hour + ":");
            } else {
                sb.append(hour + ":");
            }
        } else {
            sb.append("00:");
        }

        if (minute > 0) {
            if (minute < 10) {
                sb.append("0" + minute + ":");
            } else {
                sb.append(minute + ":");
            }
        } else {
            sb.append("00:");
        }

        if (second > 0) {
            if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append(second + "");
            }
        } else {
            sb.append("00");
        }
        time = sb.toString();
        return time;
    }

}
