/*
 * Finds the app's current foreground Activity by reading, through reflection, the record map held
 * by a platform activity-thread object. The search tries three strategies in turn: the first
 * record whose boolean flag field is false, then the first Activity whose boolean field reads
 * true, then the top class name reported by ActivityManager app tasks matched against the known
 * activities. Each strategy catches and logs its own Throwable, so a failure moves on to the next
 * strategy, and null comes back when none succeeds. getActivityFromView is independent and walks a
 * view's context chain instead.
 */
package com.talreria.sdk.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ActivityHandler {
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    public static Activity getActivity() {
        return getTopActivity();
    }


    /**
     * getActivities runs before any strategy is tried, so the record map is read even when the
     * first strategy succeeds.
     */
    private static Activity getTopActivity() {
        return getTopActivity(getActivities());
    }

    private static List<Activity> getActivities() {
        try {
            Object activities = getActivityThreadActivities();
            // When CoreUtils.isEmpty reports the map as empty, the method returns null rather than
            // an empty list.
            if (CoreUtils.isEmpty(activities)) {
                return null;
            }
            List<Activity> activitiesList = new ArrayList<>();
            // A value that is not a Map produces an empty list.
            if (activities instanceof Map) {
                Map activitiesMap = (Map) activities;
                Collection values = activitiesMap.entrySet();
                for (Object entry : values) {
                    Map.Entry activityRecord = (Map.Entry) entry;
                    Object record = activityRecord.getValue();
                    Class activityRecordClass = record.getClass();
                    // getDeclaredField looks only at the record's own class. A missing field
                    // throws, and the catch discards the whole list and returns null.
                    Field activityField = activityRecordClass.getDeclaredField(StringFog.decode(new byte[]{}, new byte[]{}));
                    activityField.setAccessible(true);
                    activitiesList.add(((Activity) activityField.get(record)));
                }
            }
            return activitiesList;
        } catch (final Throwable e) {
            LogUtils.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
        }
        return null;
    }


    private static Activity getTopActivity(List<Activity> activitiesList) {
        try {
            Activity activity = getTopActivityByRecordPaused();
            if (CoreUtils.isNotEmpty(activity)) {
                return activity;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
        }
        // The last two strategies need the list, so a null list from getActivities ends the search
        // here with null.
        if (CoreUtils.isNotEmpty(activitiesList)) {
            try {
                Activity activity = getTopActivityByResume(activitiesList);
                if (CoreUtils.isNotEmpty(activity)) {
                    return activity;
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
            }
            try {
                // The application context is assumed to be an Application; a ClassCastException is
                // caught and logged.
                Application application = (Application) APCore.getContext().getApplicationContext();
                Activity activity = getTopActivityByActivityManager(application, activitiesList);
                if (activity != null) {
                    return activity;
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        return null;
    }

    public static Activity getCurrentResumedActivity() {
        return getTopActivityByRecordPaused();
    }

    // Returns the activity of the first record whose flag field is false.
    private static Activity getTopActivityByRecordPaused() {
        try {
            // A null or non-Map result from getActivityThreadActivities throws at this line. The
            // exception is caught, so the method returns null.
            Collection<Object> activityRecords = ((Map) getActivityThreadActivities()).values();
            for (Object activityRecord : activityRecords) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField(StringFog.decode(new byte[]{}, new byte[]{}));
                // setAccessible is needed before a non-public field can be read.
                if (!pausedField.isAccessible()) {
                    pausedField.setAccessible(true);
                }
                // getBoolean requires a boolean field, otherwise it throws. A false value selects
                // this record, and iteration order follows the map's values.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField(StringFog.decode(new byte[]{}, new byte[]{}));
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
                    return activity;
                }
            }
        } catch (final Throwable e) {
            LogUtils.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
            // Unlike the other strategies, this one also reports the failure through
            // CoreUtils.handleExceptions.
            CoreUtils.handleExceptions(e);
        }
        return null;
    }

    private static Object getActivityThreadActivities() {
        Class<?> activityThreadClass = RefUtils.getClass(StringFog.decode(new byte[]{}, new byte[]{}));
        if (CoreUtils.isNotEmpty(activityThreadClass)) {
            Method instanceMethod = RefUtils.getMethod(activityThreadClass, StringFog.decode(new byte[]{}, new byte[]{}));
            if (CoreUtils.isNotEmpty(instanceMethod)) {
                // The object returned by invoking the looked-up method is the instance whose field
                // is read below.
                Object activityThread = RefUtils.invokeMethod(activityThreadClass, instanceMethod);
                try {
                    Field activitiesField = activityThreadClass.getDeclaredField(StringFog.decode(new byte[]{}, new byte[]{}));
                    if (!activitiesField.isAccessible()) {
                        activitiesField.setAccessible(true);
                    }
                    // The value is returned untyped, so callers either cast it to Map or check
                    // instanceof. A failed class or method lookup, or a failed field read, gives
                    // null.
                    return activitiesField.get(activityThread);
                } catch (Throwable e) {
                    LogUtils.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
                }
            }
        }
        return null;
    }

    private static Activity getTopActivityByActivityManager(Application application, List<Activity> activitiesList) {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(StringFog.decode(new byte[]{}, new byte[]{}));
        final String currentPkg = application.getPackageName();
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        int t = 0;
        int appTasksLength = appTasks.size();
        String targetActivityClassName = null;
        // Tasks are visited from last to first, and each match overwrites the previous one, so the
        // earliest-listed matching task wins. For example, with three tasks visited as indices 2,
        // 1, 0, if tasks 2 and 0 belong to this package, task 0's top activity is used.
        while (t < appTasksLength) {
            final ActivityManager.RecentTaskInfo recentTaskInfo = appTasks.get(appTasksLength - 1 - t).getTaskInfo();
            String pkg = recentTaskInfo.baseActivity.getPackageName();
            if (currentPkg.equals(pkg)) {
                targetActivityClassName = recentTaskInfo.topActivity.getClassName();
            }
            t++;
        }
        // No task belongs to this package, so there is no class name to match.
        if (CoreUtils.isEmpty(targetActivityClassName)) {
            LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        Activity activity = null;
        // If a second activity of the same class appears, the match is ambiguous and the method
        // returns null. A single instance is returned.
        boolean repeated = false;
        if (activitiesList != null) {
            for (Activity candidate : activitiesList) {
                if (targetActivityClassName.equals(candidate.getClass().getName())) {
                    if (repeated) {
                        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
                        return null;
                    } else {
                        repeated = true;
                        activity = candidate;
                    }
                }
            }
        }
        if (activity == null) {
            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
        }
        return activity;
    }

    private static Activity getTopActivityByResume(List<Activity> activitiesList) {
        for (Activity activity : activitiesList) {
            // The try sits inside the loop, so an error on one activity does not stop the
            // remaining ones from being checked.
            try {
                // getField searches superclasses too, so a field declared in any ancestor of the
                // activity's class is found.
                Field resumedField = getField(activity.getClass(), StringFog.decode(new byte[]{}, new byte[]{}));
                if (CoreUtils.isNotEmpty(resumedField)) {
                    if (!resumedField.isAccessible()) {
                        resumedField.setAccessible(true);
                    }
                    // The cast unboxes a Boolean, so a null value throws NullPointerException,
                    // which is caught for this activity only.
                    if ((boolean) resumedField.get(activity)) {
                        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
                        return activity;
                    }
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
        return null;
    }

    // Looks the field up in the class and then in its superclasses.
    private static Field getField(Class<?> targetClass, String fieldName) throws NoSuchFieldException {
        while (true) {
            try {
                return targetClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // Once the chain runs out past Object, the last NoSuchFieldException is rethrown
                // to the caller.
                targetClass = targetClass.getSuperclass();
                if (targetClass == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity appears. A base
     * context that is not a ContextWrapper ends the loop, and the method returns null.
     */
    public static Activity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
