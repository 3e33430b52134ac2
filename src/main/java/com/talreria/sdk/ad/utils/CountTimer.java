/*
 * Counts down on a java.util.Timer thread and sends the remaining milliseconds to a Handler as
 * what 10002 messages at each interval. start, cancel and stop share the state field: cancel
 * pauses and keeps millisLeft, and start resumes from it. Once the timer is FINISHED, through
 * stop, finish or running out, start does nothing. Each start schedules a fresh TickTask that
 * re-anchors the schedule, so time used before a pause still counts.
 */
package com.talreria.sdk.ad.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时：按间隔向 handler 发送剩余毫秒数（what 为 10002），可暂停与继续
 */
public class CountTimer {

    public enum TimerState {
        RUNNING, PAUSED, FINISHED
    }

    public final long millisInFuture;
    public long millisLeft;
    public final Handler handler;
    private final long interval;
    /**
     * Starts as PAUSED so the first start call is accepted.
     */
    public TimerState state = TimerState.PAUSED;
    public Timer timer;

    public CountTimer(long millisInFuture, long interval, Handler handler) {
        this.millisInFuture = millisInFuture;
        this.millisLeft = millisInFuture;
        this.interval = interval;
        this.handler = handler;
    }

    public synchronized void start() {
        // Keeps a second Timer from running at the same time and blocks restarting after finish.
        if (state == TimerState.RUNNING || state == TimerState.FINISHED) {
            return;
        }
        state = TimerState.RUNNING;
        timer = new Timer();
        // With zero delay the first message goes out right away with the current millisLeft.
        timer.scheduleAtFixedRate(new TickTask(this), 0, interval);
    }

    /** 暂停：保留剩余时间 **/
    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A FINISHED timer stays FINISHED when cancelled.
        if (state == TimerState.RUNNING) {
            state = TimerState.PAUSED;
        }
    }

    /** 停止计时，不再回调 **/
    public synchronized void stop() {
        cancel();
        state = TimerState.FINISHED;
    }

    public boolean isPaused() {
        return state == TimerState.PAUSED;
    }

    public synchronized void finish() {
        cancel();
        state = TimerState.FINISHED;
    }

    static final class TickTask extends TimerTask {

        /**
         * -1 marks a task that has not run yet.
         */
        private long anchorTime = -1L;
        final CountTimer outer;

        TickTask(CountTimer timer) {
            super();
            this.outer = timer;
        }

        @Override
        public final void run() {
            if (anchorTime < 0) {
                // first run: anchor the schedule to the time that has already elapsed
                anchorTime = this
                    .scheduledExecutionTime() - (outer.millisInFuture - outer.millisLeft);
                Message message = outer.handler.obtainMessage();
                message.what = 10002;
                message.obj = outer.millisLeft;
                outer.handler.sendMessage(outer.handler.obtainMessage(10002, outer.millisLeft));
            } else {
                // Elapsed time is measured from the anchor. Example: millisInFuture 5000, paused
                // with 3000 left, resumed at time T: the anchor is T - 2000, so the tick at T +
                // 1000 gives 5000 - 3000 = 2000 left.
                outer.millisLeft = outer.millisInFuture - (this.scheduledExecutionTime() - anchorTime);
                outer.handler.sendMessage(outer.handler.obtainMessage(10002, outer.millisLeft));

                // millisLeft can drop below zero when the interval does not divide the time
                // evenly: 2500 with interval 1000 sends 2500, 1500, 500 and then -500. The message
                // is sent before this check, so the receiver sees that last value.
                if (outer.millisLeft <= 0L) {
                    // finish cancels the Timer from its own thread, so no further ticks run.
                    outer.finish();
                }

            }
        }

    }
}
