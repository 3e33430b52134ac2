/*
 * Banner-specific listener with eleven banner callbacks. It also has default methods that forward
 * each base event overridden here to one of those callbacks, so an implementer only has to
 * override the banner methods.
 */
package com.talreria.sdk.ad.base.banner;

import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.base.AdEventListener;

public interface BannerAd2 extends AdEventListener {
    void onConstructed(APADIntegrationHandler handler);

    void onLoadStarted(APADIntegrationHandler handler);

    void onLoadFailed(APADIntegrationHandler handler, String errorMsg);

    void onInfo(APADIntegrationHandler handler, String errorMsg);

    void onLoaded(APADIntegrationHandler handler);

    void onClosed(APADIntegrationHandler handler);

    void onDismissed(APADIntegrationHandler handler);

    /**
     * Takes no handler, matching onAdShown, which is the only event forwarded to it.
     */
    void onRendered();

    void onShown(APADIntegrationHandler handler);

    void onClicked(APADIntegrationHandler handler);

    void onCompleted(APADIntegrationHandler handler);

    // The base events handed to the banner's own names (see AdEventListener for their roles).
    default void onAdLoaded(APADIntegrationHandler handler) {
        // These defaults only forward and keep no state, so overriding one of the base methods
        // stops the event from reaching the banner callback it maps to.
        onConstructed(handler);
    }

    default void onAdClicked(APADIntegrationHandler handler) {
        onLoaded(handler);
    }

    default void onAdClosed(APADIntegrationHandler handler) {
        onLoadStarted(handler);
    }

    /**
     * Both failure events pass their error text through unchanged: a load failure reaches
     * onLoadFailed, and a show failure reaches onInfo as its errorMsg.
     */
    default void onAdLoadFailed(APADIntegrationHandler handler, String error) {
        onLoadFailed(handler, error);
    }

    default void onAdRewarded(APADIntegrationHandler handler) {
        onClosed(handler);
    }

    default void onAdShowFailed(APADIntegrationHandler handler, String error) {
        onInfo(handler, error);
    }

    default void onAdExposed(APADIntegrationHandler handler) {
        onDismissed(handler);
    }

    default void onAdShown() {
        onRendered();
    }

    default void onAdSkipped(APADIntegrationHandler handler) {
        onShown(handler);
    }

    default void onAdCompleted(APADIntegrationHandler handler) {
        onCompleted(handler);
    }

    default void onAdDestroyed(APADIntegrationHandler handler) {
        onClicked(handler);
    }
}
