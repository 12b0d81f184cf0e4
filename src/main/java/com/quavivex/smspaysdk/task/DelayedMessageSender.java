/*
 * Delivers one delayed message with a set what code to a Handler, using a java.util.Timer thread.
 * startTimer cancels any pending task and schedules a fresh one after the given seconds.
 * taskPending reports whether a scheduled task has not yet fired or been cancelled. stopTimer
 * cancels both the task and the Timer.
 */
package com.quavivex.smspaysdk.task;

import android.os.Handler;

import com.quavivex.smspaysdk.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedMessageSender {

    private final String TAG = DelayedMessageSender.class.getSimpleName();

    public int defaultWhat = 100;

    int what;
    Handler handler;
    /**
     * volatile because the timer thread clears it while other threads read it through
     * isTaskPending.
     */
    volatile boolean taskPending = false;
    private Timer timer;

    private TimerTask timerTask;

    private TimerTask obtainTimerTask() {
        if (timerTask == null) {
            LogUtil.v(TAG, "create timer task");
            taskPending = true;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    taskPending = false;
                    if (handler != null) {
                        // Sent from the timer thread; the message is handled on the handler's own
                        // looper.
                        handler.obtainMessage(what).sendToTarget();
                    }
                }
            };
        }

        return timerTask;
    }

    private void cancelTimerTask() {
        LogUtil.v(TAG, "cancel timer task");
        if (timerTask != null) {
            taskPending = false;
            timerTask.cancel();
            timerTask = null;
        }
    }

    public DelayedMessageSender(Handler _handler) {
        handler = _handler;
    }

    public void setWhat(int _what) {
        what = _what;
    }

    public void startTimer(long second) {
        LogUtil.v(TAG, "start timer");
        if (timer == null) {
            timer = new Timer();
        }
        // A TimerTask cannot be scheduled twice or after cancel, so the old task is dropped and a
        // new one is created.
        cancelTimerTask();
        // Converts seconds to milliseconds, so 10 becomes 10000.
        timer.schedule(obtainTimerTask(), 1000L * second);
    }

    public boolean isTaskPending() {
        return taskPending;
    }

    public void stopTimer() {
        cancelTimerTask();
        if (timer != null) {
            LogUtil.v(TAG, "cancel timer");
            // A cancelled Timer accepts no new tasks, so it is discarded and startTimer creates
            // another.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
