/*
 * Stand-in for the Open Measurement SDK (com.iab.omid.library.adsbynimbus): a plain replacement with only the
 * members that the project calls. Activation needs a context and lasts for the process.
 */
package com.iab.omid.library.adsbynimbus;

import android.content.Context;

public class Omid {
    private static boolean s_active;

    public static boolean isActive() {
        return s_active;
    }

    public static void activate(Context context) {
        s_active = context != null;
    }
}
