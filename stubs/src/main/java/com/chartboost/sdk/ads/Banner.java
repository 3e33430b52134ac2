/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): a banner is a plain View of the banner size. cache with a
 * non-empty location calls back loaded (an empty one calls back loaded with an error); show calls back requested,
 * shown, then impression. Callbacks arrive on the main looper.
 */
package com.chartboost.sdk.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.BannerCallback;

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
        FullscreenAd.cache(this, m_location, m_callback);
    }

    @Override
    public void show() {
        FullscreenAd.show(this, m_callback, () -> { });
    }

    public void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
