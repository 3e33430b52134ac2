/*
 * Polls on a Timer thread every periodMillis until the total time passes or the app goes to the
 * background. It reports whichever comes first to the callback once, then cancels the timer.
 */
package com.talreria.sdk.ad.utils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.AppLifecycleTracker;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicChecker {

    public interface PeriodicCallback {
        void onBackground();
        void onTimeout();
    }

    private final int totalMillis;
    private final int periodMillis;

    /**
     * Counts ticks across the current polling run and is reset to zero only when a run ends.
     */
    private int tickCount;

    public PeriodicChecker(int totalMillis, int periodMillis) {
        this.totalMillis  = totalMillis;  // msec
        this.periodMillis = periodMillis; // msec
    }

    public final void startPolling(final PeriodicCallback callback) {

        final Timer timer = new Timer(
            StringFog.decode(new byte[]{ }, new byte[]{ })
        );
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                tickCount++;
                // The timeout check runs before the background check. Example: with total 1000 and
                // period 300, the first tick fires immediately (1×300), and the fourth gives 1200
                // > 1000, so timeout fires about 900 ms after start.
                if( tickCount * periodMillis > totalMillis ) {
                    callback.onTimeout();
                    timer.cancel();
                    tickCount = 0;
                } else if (AppLifecycleTracker.isAppRunningInBackground()) {
                    callback.onBackground();
                    timer.cancel();
                    tickCount = 0;
                }
            }
        }, 0, periodMillis);
    }
}
