/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the bidder token is made from the app's package name.
 */
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "facebook:" + context.getPackageName();
    }
}
