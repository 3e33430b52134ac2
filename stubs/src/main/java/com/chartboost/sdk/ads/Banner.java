/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): a banner is a plain View of the banner size. cache with a
 * non-empty location calls back loaded (an empty one calls back loaded with an error); show calls back requested,
 * shown, then impression. Callbacks arrive on the main looper.
 */
package com.chartboost.sdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowEvent;

public class Banner extends View implements Ad {
    public enum BannerSize {
        STANDARD(320, 50);

        final int width;
        final int height;

        BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final String m_location;
    private final BannerCallback m_callback;

    public Banner(Context context, String location, BannerSize size, BannerCallback callback, Mediation mediation) {
        super(context);
        m_location = location;
        m_callback = callback;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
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
        });
    }

    public void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
