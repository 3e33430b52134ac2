/*
 * Runs one shared background thread with a Handler bound to its looper, so post queues runnables
 * from any caller to execute one at a time, in order, on that thread. The static block starts the
 * thread, installs a logging handler for uncaught exceptions, and only then builds the Handler.
 */
package com.talreria.sdk.core.analytics;

import android.os.Handler;
import android.os.HandlerThread;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

public class BackgroundHandler {

    private static final String logTag = StringFog.decode(new byte[]{},new byte[]{});
    private static HandlerThread handlerThread = new HandlerThread(StringFog.decode(new byte[]{},new byte[]{}));
    private static Handler handler;

    static {
        handlerThread.start();
        handlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public final void uncaughtException(Thread t, Throwable e) {
                LogUtils.w(StringFog.decode(new byte[]{},new byte[]{}), StringFog.decode(new byte[]{},new byte[]{}), e);
            }
        });
        // getLooper waits until the started thread has prepared its looper, which is why start
        // must come first.
        handler = new Handler(handlerThread.getLooper());
    }

    public static void post(final Runnable r) {
        handler.post(r);
    }

    private static void postDelayed(final Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }
}
