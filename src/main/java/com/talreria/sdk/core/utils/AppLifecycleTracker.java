/*
 * Tracks whether the host app is in the foreground or background by counting started activities
 * through platform lifecycle callbacks that track registers. A start increments a shared counter
 * and records the activity's hash code. A stop of a recorded activity decrements it, and reaching
 * zero sets the background flag, notifies the keyed state monitors and reports a background event.
 * Resumed activities are kept newest-first for lookup. Destroying an activity while none is
 * started reports an app-killed event and calls the single kill monitor, which is then cleared.
 */
package com.talreria.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.analytics.SDKEventReporter;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppLifecycleTracker {

    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * counter to indicate application foreground or background
     */
    private final static AtomicInteger startedActivityCount = new AtomicInteger(0);
    /**
     * Changed with getAndSet at each transition, so monitors hear each foreground or background
     * change only once even if several callbacks arrive.
     */
    private final static AtomicBoolean isAppRunningInBackground = new AtomicBoolean(false);
    /**
     * Hash codes of activities seen in onActivityStarted; a stop changes the counter only if its
     * activity is in this set, so stops of activities started before track ran do not push the
     * count below zero.
     */
    private final static HashSet<Integer> startedActivityHashCodes = new HashSet<>();
    /**
     * Hash code of the activity whose stop sent the app to the background; when that same activity
     * starts again a foreground event is reported and this is reset to -1.
     */
    private static int bkgActivityHashCode;

    /**
     * Monitors keyed by a caller-chosen string; registering again with an existing key replaces
     * the earlier monitor.
     */
    private final static Map<String, AppRunningStateMonitor> appRunningStateMonitorsMap = new ConcurrentHashMap<>();

    /**
     * Resumed activities with the most recent at index 0; an activity is removed when it pauses.
     */
    private static final List<Activity> resumedActivityList = Collections.synchronizedList(new LinkedList<>());

    /**
     * At most one kill monitor is held, and it is cleared after it fires.
     */
    private static AppKillMonitor appKillMonitor;

    /**
     * Registers the shared callbacks on the Application; any other context is replaced by its
     * application context, and a null context does nothing.
     */
    public static void track(Context context) {

        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + context);


        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks
                    (lifecycleCallbacks);
        } else if (context != null && context.getApplicationContext() != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

    }

    /**
     * track app runtime state: enter foreground or background
     */
    private final static Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle
                        savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {

                    LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}) + activity);

                    if (activity == null) {
                        return;
                    }

                    // Example: A starts (count 1), A stops (count 0, background, saved hash is A),
                    // A starts again (count 1, flag cleared, monitors get onEnterForeground, the
                    // hash matches so APP_FOREGROUND is reported).
                    final int startedCount = startedActivityCount.incrementAndGet();
                    if (startedCount > 0) {

                        // getAndSet(false) returns true only for the first start after entering
                        // the background, so the foreground callbacks fire once per transition.
                        if (isAppRunningInBackground.getAndSet(false)) {
                            for (String key : appRunningStateMonitorsMap.keySet()) {
                                AppRunningStateMonitor monitor = appRunningStateMonitorsMap.get(key);
                                if (monitor != null) {
                                    monitor.onEnterForeground();
                                }
                            }
                        }

                        // Only the return of the activity that went to the background reports the
                        // event; if a different activity starts first, the monitors are still
                        // notified but no foreground event is sent.
                        if (bkgActivityHashCode == activity.hashCode()) {
                            // report event: enter foreground from background
                            LogUtils.d(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                            SDKEventReporter.reportSdkErrEvent(EventType.APP_FOREGROUND, MapBuilder.toMap(
                                    new String[]{}, new Object[]{CoreUtils.getAppID(APCore.getContext())}));

                            bkgActivityHashCode = -1;
                        }
                    }
                    // Recorded so that the matching stop is counted.
                    startedActivityHashCodes.add(activity.hashCode());

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity != null) {
                        // Inserted at the front so that index 0, read by
                        // getCurrentlyResumedActivity, is the latest resumed activity.
                        resumedActivityList.add(0, activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity != null) {
                        resumedActivityList.remove(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                    LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}) + activity);

                    if (activity == null) {
                        return;
                    }

                    // Only activities seen starting change the counter.
                    if (startedActivityHashCodes.contains(activity.hashCode())) {
                        final int startedCount = startedActivityCount.decrementAndGet();
                        if (startedCount <= 0) {
                            // enter background

                            if (!isAppRunningInBackground.getAndSet(true)) {
                                for (String key : appRunningStateMonitorsMap.keySet()) {
                                    AppRunningStateMonitor monitor =
                                            appRunningStateMonitorsMap.get(key);
                                    if (monitor != null) {
                                        monitor.onEnterBackground();
                                    }
                                }
                            }

                            // Remembered so that restarting this same activity reports the return
                            // to the foreground.
                            bkgActivityHashCode = activity.hashCode();
                            // report event: enter background
                            LogUtils.d(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                            SDKEventReporter.reportSdkErrEvent(EventType.APP_BACKGROUND, MapBuilder.toMap(
                                    new String[]{}, new Object[]{CoreUtils.getAppID(APCore.getContext())}));

                            LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                        }
                        // Removed once counted, so a second stop without a new start leaves the
                        // count alone.
                        startedActivityHashCodes.remove(activity.hashCode());
                    } else {
                        // An untracked activity stopping while the count is zero, for example one
                        // started before track ran, still marks the app as background and reports
                        // it; on this path the monitors are not notified and the saved hash is not
                        // changed.
                        if (startedActivityCount.get() == 0) {
                            // enter background
                            isAppRunningInBackground.set(true);
                            // report event: enter background
                            LogUtils.d(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                            SDKEventReporter.reportSdkErrEvent(EventType.APP_BACKGROUND, MapBuilder.toMap(
                                    new String[]{}, new Object[]{CoreUtils.getAppID(APCore.getContext())}));
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity,
                                                        Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // an activity destroyed for a configuration change is recreated at once
                    if (startedActivityHashCodes.size() == 0 && !activity.isChangingConfigurations()) {

                        // report event: app killed
                        LogUtils.d(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                        // Reached only when no tracked activity is started and the destroy is not
                        // part of a configuration change.
                        SDKEventReporter.reportSdkErrEvent(EventType.APP_KILLED, MapBuilder.toMap(
                                new String[]{}, new Object[]{CoreUtils.getAppID(APCore.getContext())}));

                        // Reset so that no later start matches it and reports a foreground event.
                        bkgActivityHashCode = -1;

                        if (appKillMonitor != null) {
                            appKillMonitor.onAppKilled();
                            // Cleared after one call, so the monitor fires at most once per
                            // registration.
                            appKillMonitor = null;
                        }

                    }
                }
            };

    /**
     * whether the app is running in the background  or not
     */
    public static boolean isAppRunningInBackground() {
        return isAppRunningInBackground.get();
    }

    public static Activity getCurrentlyResumedActivity() {
        // Locks the synchronized list so that the size check and get(0) run as one step while
        // callbacks may be changing it.
        synchronized (resumedActivityList) {
            try {

                // In the background no activity is returned, even if the list still holds one.
                if (AppLifecycleTracker.isAppRunningInBackground()) {
                    return null;
                }

                int size = resumedActivityList.size();
                if (size > 0) {
                    return resumedActivityList.get(0);
                } else {

                    // When no resume was recorded, for example for activities resumed before track
                    // ran, this falls back to ActivityHandler and caches its result at the front.
                    Activity activity = ActivityHandler.getCurrentResumedActivity();
                    if (activity != null) {
                        resumedActivityList.add(0, activity);
                    }
                    return activity;
                }
            } catch (Throwable e) {
                //ignore
            }
            // Reached only when a Throwable was caught above.
            return null;
        }
    }

    public static void registerAppRunningStateMonitor(String key, AppRunningStateMonitor monitor) {

        if (key != null && monitor != null) {
            // A null key or monitor is ignored; ConcurrentHashMap would reject nulls.
            appRunningStateMonitorsMap.put(key, monitor);
        }

        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + appRunningStateMonitorsMap.keySet().size() + StringFog.decode(new byte[]{}, new byte[]{}) + appRunningStateMonitorsMap.keySet());
    }

    public static void unregisterAppRunningStateMonitor(String key) {

        if (key != null) {
            // Removing an unknown key has no effect.
            appRunningStateMonitorsMap.remove(key);
        }

        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + appRunningStateMonitorsMap.keySet().size() + StringFog.decode(new byte[]{}, new byte[]{}) + appRunningStateMonitorsMap.keySet());
    }

    public static void registerAppKillMonitor(AppKillMonitor monitor) {
        // Replaces any earlier monitor; passing null clears it.
        appKillMonitor = monitor;
    }

    public interface AppRunningStateMonitor {

        /**
         * call on enter background
         */
        void onEnterBackground();

        /**
         * call on enter foreground
         */
        void onEnterForeground();
    }

    public interface AppKillMonitor {
        void onAppKilled();
    }

    public interface AppKillListener extends AppKillMonitor {
    }

}
