/*
 * Tells whether a context is a live activity: null and non-activity contexts count as not alive,
 * and so do finishing or destroyed activities.
 */
package com.talreria.sdk.ad.utils;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    public static boolean isActivityAlive(Context ctx) {
        boolean isAlive = false;

        if (ctx != null && ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            isAlive = !act.isDestroyed() && !act.isFinishing();
        }

        return isAlive;
    }
}
