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
        CacheError error = (m_location == null || m_location.isEmpty()) ? new CacheError("NO_LOCATION") : null;
        new Handler(Looper.getMainLooper()).post(() -> m_callback.onAdLoaded(new CacheEvent(this), error));
    }

    @Override
    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ShowEvent showEvent = new ShowEvent(this);
            m_callback.onAdRequestedToShow(showEvent);
            m_callback.onAdShown(showEvent, null);
            m_callback.onImpressionRecorded(new ImpressionEvent(this));
            onShown();
        });
    }

    abstract void onShown();
}
