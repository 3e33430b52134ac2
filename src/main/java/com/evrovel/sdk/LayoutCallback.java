package com.evrovel.sdk;

/**
 * Runs once a WebAdView has been laid out at its placed position.
 */
public interface LayoutCallback {
    void onLayoutReady();
}
