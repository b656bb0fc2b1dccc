/*
 * Main-looper handler that calls onTick once per interval of ten minutes (600000 ms) while
 * running, re-sending message 1 after each tick.
 */
package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elsavia.tool.GismLog;

/**
 * Timer to check app usage time.
 */
public final class TimerHandler extends Handler {

    volatile boolean running = false;

    long intervalMillis;

    private TimerCallback callback;

    public TimerHandler(Looper looper, TimerCallback callback) {
        super(looper);
        this.callback = callback;
        this.intervalMillis = 10 * 60 * 1000;
    }

    /**
     * trigger message.
     */
    @Override
    public void handleMessage(Message message) {
        // The running check lets a message sent after stop end the loop without a tick; this
        // includes the one re-sent below when onTick itself stops the timer.
        if (message.what == 1 && running) {
            GismLog.log("TimerHandler", "onTime");
            if (callback != null) {
                callback.onTick();
            }
            sendEmptyMessageDelayed(1, intervalMillis);
        }
    }

    public void stop() {
        if (running) {
            GismLog.log("TimerHandler", "stop");
            running = false;
            removeMessages(1);
        }
    }

    public interface TimerCallback {
        void onTick();
    }
}
