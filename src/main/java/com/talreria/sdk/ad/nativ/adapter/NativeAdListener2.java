/*
 * Listener for a native ad's lifecycle: load start, success and completion, material and video
 * readiness, impressions, clicks, closes and monitor events for a slot.
 */
package com.talreria.sdk.ad.nativ.adapter;

import java.util.List;

public interface NativeAdListener2 {
    void onLoadStarted();

    void onUrlReceived(String payload);

    void onMaterialReady(APINativeBase ad);

    /**
     * Single-URL form; onListEventReceived carries several monitor URLs for one slot at once.
     */
    void onEventReceived(String monitorUrl, String slotId);

    void onListEventReceived(String slotId, List<String> monitorUrls);

    void onLoadSucceeded();

    void onSecondaryEvent(String monitorUrl, String slotId);

    void onClickReported(String slotId);

    void onSecondaryListEvent(String segment, List<String> urlList);

    void onVideoReady(APINativeBase ad);

    void onImpression(APINativeBase ad);

    void onCloseReported(String slotId);

    void onLoadCompleted();
}
