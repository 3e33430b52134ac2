/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): interstitial events.
 */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.DismissEvent;

public interface InterstitialCallback extends AdCallback {
    void onAdDismiss(DismissEvent dismissEvent);
}
