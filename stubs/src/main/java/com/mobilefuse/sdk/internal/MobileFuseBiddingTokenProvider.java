/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk.internal): the bidding token data, made from the partner and
 * the app's package, handed on the main looper.
 */
package com.mobilefuse.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class MobileFuseBiddingTokenProvider {
    public static void getTokenData(MobileFuseBiddingTokenRequest request, Context context, TokenDataListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataGenerated(Collections.singletonMap(
                "token", "mobilefuse:" + request.partner + ":" + context.getPackageName())));
    }
}
