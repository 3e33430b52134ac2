/*
 * Wraps a context that holds a Toast so that view adds through its window manager cannot throw.
 * getApplicationContext hands out a SafeContextWrapper. That wrapper swaps in a
 * WindowManagerWrapper for one service name chosen by a StringFog.decode call.
 * WindowManagerWrapper forwards every call to the real manager except addView, which logs failures
 * instead of passing them on.
 */
package com.talreria.sdk.ad.utils.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.talreria.sdk.StringFog;

/**
 * The nested classes are inner, not static, so each wrapper they create stays tied to this
 * ToastWrapper instance and can read its toast and callback.
 */
final class ToastWrapper extends ContextWrapper {
    private Toast toast;
    ToastAction callback;

    ToastWrapper(Context context, Toast toast) {
        super(context);
        this.toast = toast;
    }

    /**
     * A new SafeContextWrapper is built on each call, so code asking for the application context
     * gets the window-manager interception rather than the plain application context.
     */
    public final Context getApplicationContext() {
        return new SafeContextWrapper(this.getBaseContext().getApplicationContext());
    }

    private void setCallback(ToastAction callback) {
        this.callback = callback;
    }

    final class SafeContextWrapper extends ContextWrapper {
        private SafeContextWrapper(Context context) {
            super(context);
        }

        /**
         * Only the name returned by the decode call is intercepted: the base context's service of
         * that name is cast to WindowManager and wrapped. Every other name goes to the normal
         * lookup.
         */
        public final Object getSystemService(String name) {
            if (StringFog.decode(new byte[]{}, new byte[]{}).equals(name)) {
                WindowManager windowManager = (WindowManager)this.getBaseContext().getSystemService(name);
                // WindowManagerWrapper is an inner class of ToastWrapper, so it has to be created
                // through the outer instance rather than through this SafeContextWrapper.
                return ToastWrapper.this.new WindowManagerWrapper(windowManager);
            } else {
                return super.getSystemService(name);
            }
        }
    }

    final class WindowManagerWrapper implements WindowManager {
        private final WindowManager manager;
        private static final String logTag = StringFog.decode(new byte[]{}, new byte[]{});

        private WindowManagerWrapper(WindowManager manager) {
            this.manager = manager;
        }

        /**
         * Apart from addView, these methods pass straight through, so any exception from the real
         * manager still reaches the caller.
         */
        public final Display getDefaultDisplay() {
            return this.manager.getDefaultDisplay();
        }

        public final void removeViewImmediate(View view) {
            this.manager.removeViewImmediate(view);
        }

        public final void addView(View view, ViewGroup.LayoutParams params) {
            // BadTokenException is logged at info level and any other Throwable is logged as an
            // error with its stack trace. Either way addView returns normally and never throws to
            // its caller.
            try {
                StringFog.decode(new byte[]{}, new byte[]{});
                this.manager.addView(view, params);
            } catch (BadTokenException e) {
                Log.i(logTag, e.getMessage());
                if (ToastWrapper.this.callback != null) {
                    ToastAction action = ToastWrapper.this.callback;
                    Toast pendingToast = ToastWrapper.this.toast;
                }
            } catch (Throwable e) {
                Log.e(logTag, StringFog.decode(new byte[]{}, new byte[]{}), e);
            }

        }

        public final void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            this.manager.updateViewLayout(view, params);
        }

        public final void removeView(View view) {
            this.manager.removeView(view);
        }
    }
}
