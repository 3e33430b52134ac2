/*
 * Callbacks a native adapter uses to report load success or failure, named events, display and
 * clicks, each passing the adapter itself.
 */
package com.talreria.sdk.ad.nativ.adapter;

import java.io.Serializable;

public interface APNativeFitListener extends Serializable {
    void onAdLoaded(APINativeBase ad);

    void onAdFailed(APINativeBase ad, String msg);

    void onAdEvent(APINativeBase ad, String event);

    void onAdShown(APINativeBase ad);

    void onAdClicked(APINativeBase ad);
}
