/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): the buyer uid (bid token) is made from the app's package name.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidManager {
    public static String getBuyerUid(Context context) {
        return "mintegral:" + context.getPackageName();
    }
}
