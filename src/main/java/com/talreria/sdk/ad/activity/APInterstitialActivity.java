/*
 * Shows a caller-supplied View full screen in its own Activity, keyed by a page key, and lets
 * callers close that Activity later by the same key. launch registers an ActivityWatcher on the
 * Application and then starts the Activity with the key in the Intent extras. When the matching
 * instance is created, the watcher sets the view as its content and stores the instance in the
 * static ACTIVITIES map. On destruction, the watcher unregisters itself and drops the entry. close
 * finishes whichever instance is stored under a key.
 */
package com.talreria.sdk.ad.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏的容器类
 */
public class APInterstitialActivity extends Activity {

    private static final String EXTRA_KEY = StringFog.a(new byte[]{}, new byte[]{});
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});

    private String pageKey;

    /**
     * Live instances by page key, shared by every watcher and by close. Because it is static, an
     * entry lasts until its Activity is destroyed or closed, not just for one launch call.
     */
    private static final Map<String, Activity> ACTIVITIES = new HashMap<>();

    //打开
    public static final void launch(Context context, String pageKey, View view) {
        // A null context or key logs an error and returns without registering or starting
        // anything.
        if (context == null || pageKey == null) {
            Log.e(TAG, StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        try {
            Intent intent = new Intent(context, APInterstitialActivity.class);
            intent.putExtra(EXTRA_KEY, pageKey);
            final Context appContext = context.getApplicationContext();
            // The cast only works when getApplicationContext returns the Application. A failing
            // cast is caught below, so nothing is registered or launched.
            Application application = (Application) appContext;
            // The watcher is registered before startActivity so the creation callback for the new
            // instance cannot be missed.
            application.registerActivityLifecycleCallbacks(new ActivityWatcher(pageKey) {
                @Override
                final void onTargetCreated(Activity activity) {
                    // The caller's View object itself becomes the content; the Activity has no
                    // layout of its own.
                    activity.setContentView(view);
                    ACTIVITIES.put(pageKey, activity);
                    LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + pageKey);
                }

                @Override
                final void onTargetDestroyed() {
                    Application application = (Application) appContext;
                    // Unregistering here makes each watcher single-use: it stops listening once
                    // its own target is destroyed.
                    application.unregisterActivityLifecycleCallbacks(this);
                    ACTIVITIES.remove(pageKey);
                    LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + pageKey);
                }
            });
            LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + pageKey);
            // Any exception from casting, registering or starting is caught and logged, not
            // rethrown to the caller.
            CoreUtils.startActivity(context, intent);
        } catch (Throwable e) {
            Log.e(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
        }
    }

    //关闭
    public static final void close(String pageKey) {
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + pageKey);
        // An unknown or already-closed key only logs. For a known key, the instance is finished
        // and removed at once, so the later remove in onTargetDestroyed finds nothing.
        if (ACTIVITIES.containsKey(pageKey)) {
            LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + pageKey);
            ACTIVITIES.get(pageKey).finish();
            ACTIVITIES.remove(pageKey);
        } else {
            LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + pageKey + StringFog.a(new byte[]{}, new byte[]{}));
        }
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + ACTIVITIES.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // pageKey is read from the launch Intent; getPageKey is its only reader in this class.
        pageKey = intent.getStringExtra(EXTRA_KEY);
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
    }

    private String getPageKey() {
        return pageKey;
    }

    //重写可以使之失效
    @Override
    public void onBackPressed() {

    }

    /**
     * Filters Application-wide lifecycle events down to the APInterstitialActivity whose Intent
     * carries targetKey. Only create and destroy are forwarded; all other callbacks are empty.
     */
    abstract static class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
        private String targetKey;

        public ActivityWatcher(String key) {
            this.targetKey = key;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isTarget(activity)) {
                onTargetCreated(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isTarget(activity)) {
                onTargetDestroyed();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        /**
         * 是不是目标Activity
         */
        private final boolean isTarget(Activity activity) {
            // A match needs an APInterstitialActivity, a non-null Intent and extra, a non-null
            // targetKey, and equal strings. Two interstitials with different keys therefore never
            // trigger each other's watchers.
            if (activity != null && activity instanceof APInterstitialActivity) {
                Intent intent = activity.getIntent();
                String pageKey = intent != null ? intent.getStringExtra(StringFog.a(new byte[]{}, new byte[]{})) : null;
                return pageKey != null && targetKey != null && pageKey.equals(targetKey);
            }
            return false;
        }

        /**
         * Receives the matching instance from onActivityCreated; the implementation in launch sets
         * its content and records it.
         */
        abstract void onTargetCreated(Activity activity);

        abstract void onTargetDestroyed();

    }
}
