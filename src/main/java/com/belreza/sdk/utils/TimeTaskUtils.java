/*
 * Wraps a java.util.Timer to run one TimerTask once after a delay in milliseconds; stopTask
 * cancels both the timer and the task.
 */
package com.belreza.sdk.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务
 */
public class TimeTaskUtils {
    //定义一个Timer计时器
    private Timer timer;
    private long time;
    private TimerTask timerTask;

    public TimeTaskUtils(long time, TimerTask timerTask) {
        this.time = time;
        this.timerTask = timerTask;
        if (timer == null) {
            timer = new Timer();
        }
    }

    public void startTask() {
        LogUtils.d("start oaid task");
        // schedule runs the task once after the delay; a TimerTask can be scheduled only once and
        // a cancelled Timer accepts no new tasks, so a second start or a start after stopTask
        // throws IllegalStateException.
        timer.schedule(timerTask, time);
    }

    public void stopTask() {
        LogUtils.d("stop oaid task");
        if (timer != null) {
            timer.cancel();
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
    }
}
