/*
 * Runs work on two lazily created Handlers, one bound to the main looper and one bound to a single
 * background HandlerThread, each guarded by its own lock so that concurrent first callers share
 * one instance. Plain post methods enqueue directly, while the context variants tag each runnable
 * with the context's hash code as its token, and the remove-by-context methods pass that hash code
 * to removeCallbacksAndMessages. Delayed context posts compute an absolute uptime, so a 500 ms
 * delay requested at uptime 10000 is scheduled for 10500, the moment postDelayed would choose.
 * Each post returns the Handler's boolean result, which is false when the target looper is
 * exiting.
 */
package com.talreria.sdk.core.utils.callback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.talreria.sdk.StringFog;

public class HandlerUtils {

    private static final Object mainLock = new Object();
    private static Handler mainHandler;

    private static Handler getMainHandler() {
        synchronized (mainLock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static boolean postToMain(Runnable command) {
        return getMainHandler().post(command);
    }

    private static boolean postToMainWithContext(Context context, Runnable command) {
        if (context == null) {
            return getMainHandler().post(command);
        }
        // postAtTime with the current uptime runs as soon as the queue reaches it, like post, but
        // carries the token.
        return getMainHandler().postAtTime(command, context.hashCode(), SystemClock.uptimeMillis());
    }

    public static boolean postToMainDelayed(Runnable command, long delay) {
        return getMainHandler().postDelayed(command, delay);
    }

    private static boolean postToMainDelayedWithContext(Context context, Runnable command, long delay) {
        if (context == null) {
            return postToMainDelayed(command, delay);
        }
        return getMainHandler().postAtTime(command, context.hashCode(), SystemClock.uptimeMillis() + delay);
    }

    private static void removeMainCallback(Runnable command) {
        getMainHandler().removeCallbacks(command);
    }

    private static void removeMainCallbacks(Context context) {
        // The null check matters because a null token makes removeCallbacksAndMessages clear every
        // pending callback and message on the handler.
        if (context != null) {
            getMainHandler().removeCallbacksAndMessages(context.hashCode());
        }
    }

    private static boolean isMainLooper() {
        return getMainHandler().getLooper() == Looper.myLooper();
    }

    private static final Object backgroundLock = new Object();
    private static Handler backgroundHandler;

    private static Handler getBackgroundHandler() {
        synchronized (backgroundLock) {
            if (backgroundHandler == null) {
                // start must come before getLooper, which blocks until the new thread has prepared
                // its looper; the handler then runs background tasks one at a time on that single
                // thread.
                HandlerThread handlerThread = new HandlerThread(StringFog.a(new byte[]{}, new byte[]{}));
                handlerThread.start();
                backgroundHandler = new Handler(handlerThread.getLooper());
            }
            return backgroundHandler;
        }
    }

    public static boolean postToBackground(Runnable command) {
        return getBackgroundHandler().post(command);
    }

    public static boolean postToBackgroundWithContext(Context context, Runnable command) {
        if (context == null) {
            return getBackgroundHandler().post(command);
        }
        return getBackgroundHandler().postAtTime(command, context.hashCode(), SystemClock.uptimeMillis());
    }

    private static boolean postToBackgroundDelayed(Runnable command, long delay) {
        return getBackgroundHandler().postDelayed(command, delay);
    }

    public static boolean postToBackgroundDelayedWithContext(Context context, Runnable command, long delay) {
        if (context == null) {
            return postToBackgroundDelayed(command, delay);
        }
        return getBackgroundHandler().postAtTime(command, context.hashCode(), SystemClock.uptimeMillis() + delay);
    }

    /**
     * Routes to the background handler, not the main one, using the context as token when it is
     * non-null.
     */
    public static boolean postDelayed(Context context, Runnable command, long delay) {
        return postToBackgroundDelayedWithContext(context, command, delay);
    }

    private static void removeBackgroundCallback(Runnable command) {
        getBackgroundHandler().removeCallbacks(command);
    }

    private static void removeBackgroundCallbacks(Context context) {
        if (context != null) {
            getBackgroundHandler().removeCallbacksAndMessages(context.hashCode());
        }
    }

    private static void removeBackgroundCallbacksDelayed(final Context context, long delay) {
        if (context != null) {
            // Only this hash code is captured by the runnable below, so the pending removal does
            // not keep the context reachable. The removal itself is posted without a token, so a
            // token-based removal for this context does not cancel it.
            final Object token = context.hashCode();
            postToBackgroundDelayed(new Runnable() {
                @Override
                public void run() {
                    getBackgroundHandler().removeCallbacksAndMessages(token);
                }
            }, delay);
        }
    }

    private static boolean isBackgroundLooper() {
        return getBackgroundHandler().getLooper() == Looper.myLooper();
    }

    private static void checkMainThread(String message) {
        // Throws on any thread other than the main one, with the string from StringFog.a placed
        // before the caller's message.
        boolean isMainThread = getMainHandler().getLooper() == Looper.myLooper();
        if (!isMainThread) {
            throw new RuntimeException(StringFog.a(new byte[]{}, new byte[]{}) + message);
        }
    }

    private static String getThreadInfo() {
        // Joins the thread's name and numeric id, with the string from StringFog.a between them.
        return Thread.currentThread().getName() + StringFog.a(new byte[]{}, new byte[]{}) + Thread.currentThread().getId();
    }

}
