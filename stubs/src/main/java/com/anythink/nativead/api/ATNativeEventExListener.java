/*
 * Stand-in for the AT ads SDK (com.anythink): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.anythink.nativead.api;

public interface ATNativeEventExListener {
    void onImpressed(ATNativeAdView view);

    void onClicked(ATNativeAdView view);

    void onVideoStart(ATNativeAdView view);

    void onVideoEnd(ATNativeAdView view);
}
