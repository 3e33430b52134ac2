/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): a banner is a plain View of the banner size. A load with a
 * non-empty ad space id calls back loaded, then impression (an empty one calls back failed), on the main looper; a
 * destroyed banner sends nothing.
 */
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.core.ad.AdRequestParams;

public class BannerView extends View {
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private EventListener m_listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        m_listener = listener;
    }

    public void loadAd(String adSpaceId, BannerAdSize bannerAdSize) {
        loadAd(adSpaceId, bannerAdSize, null);
    }

    public void loadAd(String adSpaceId, BannerAdSize bannerAdSize, AdRequestParams adRequestParams) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (bannerAdSize.width * density));
        setMinimumHeight((int) (bannerAdSize.height * density));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null) {
                return;
            }
            if (adSpaceId == null || adSpaceId.isEmpty()) {
                m_listener.onAdFailedToLoad(this, BannerError.INVALID_REQUEST);
                return;
            }
            m_listener.onAdLoaded(this);
            if (m_listener != null) {
                m_listener.onAdImpression(this);
            }
        });
    }

    public void destroy() {
        m_listener = null;
    }
}
