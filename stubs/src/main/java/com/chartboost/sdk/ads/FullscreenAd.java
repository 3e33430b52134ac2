/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): a full-screen ad. cache with a non-empty location calls
 * back loaded (an empty one calls back loaded with an error); show calls back requested, shown, impression, then
 * the subclass's closing events. Callbacks arrive on the main looper.
 */
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowEvent;

abstract class FullscreenAd implements Ad {
    private final String m_location;
    private final AdCallback m_callback;

    FullscreenAd(String location, AdCallback callback) {
        m_location = location;
        m_callback = callback;
    }

    @Override
    public void cache() {
        cache(null);
    }

    @Override
    public void cache(String bidResponse) {
        cache(this, m_location, m_callback);
    }

    @Override
    public void show() {
        show(this, m_callback, this::onShown);
    }

    abstract void onShown();

    /** The cache of any ad of the SDK, banners too: loaded, with an error for an empty location. */
    static void cache(Ad ad, String location, AdCallback callback) {
        CacheError error = (location == null || location.isEmpty()) ? new CacheError("NO_LOCATION") : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new CacheEvent(ad), error));
    }

    /** The show of any ad of the SDK, banners too: requested, shown, impression, then the given closing events. */
    static void show(Ad ad, AdCallback callback, Runnable afterImpression) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ShowEvent showEvent = new ShowEvent(ad);
            callback.onAdRequestedToShow(showEvent);
            callback.onAdShown(showEvent, null);
            callback.onImpressionRecorded(new ImpressionEvent(ad));
            afterImpression.run();
        });
    }
}
