package com.talreria.sdk.ad.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.WeakHandler;

public abstract class TickTimer implements WeakHandler.IHandler {

    private String tag = StringFog.decode(
        new byte[]{}, new byte[]{}
    );
    private final long totalMillis;
    private final long intervalMillis;

    public boolean stopped = false;

    private long nextTickTime;

    private static final int MSG_TICK = 1;

    private Handler handler = new WeakHandler(this);

    /**
     * @param totalMillis The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param intervalMillis The interval along the way to receive
     *   {@link #onTick()} callbacks.
     */
    public TickTimer(long totalMillis, long intervalMillis) {
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void stop() {
        stopped = true;
        handler.removeMessages(MSG_TICK);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Start the countdown.
     */
    public synchronized final TickTimer start() {
        stopped = false;
        if (totalMillis <= 0) {
            onFinish();
            return this;
        }
        nextTickTime = SystemClock.elapsedRealtime() + totalMillis;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    private boolean isStopped() {
        return stopped;
    }

    public abstract void onTick();

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    @Override
    public void handleMessage(Message msg) {
        synchronized (TickTimer.this) {
            if (stopped) {
                return;
            }

            final long millisLeft = nextTickTime - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                onFinish();
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick();

                long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;

                long delay;
                if( millisLeft < intervalMillis ) {
                    delay = millisLeft - lastTickDuration;
                    if (delay < 0)
                        delay = 0;
                } else {
                    delay = intervalMillis - lastTickDuration;
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += intervalMillis;
                }

                handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), delay);
            }
        }
    }
}
