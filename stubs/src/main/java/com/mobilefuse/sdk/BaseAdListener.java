/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk): the callbacks that every ad format gives.
 */
package com.mobilefuse.sdk;

public interface BaseAdListener {
    void onAdLoaded();
    void onAdNotFilled();
    void onAdRendered();
    void onAdClicked();
    void onAdExpired();
    void onAdError(AdError error);
}
