/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners): a plain replacement of
 * the outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * A banner is a plain View: a load with a non-empty placement id calls back loaded (an empty one fails),
 * and a loaded banner calls back shown once it is attached to a window. Callbacks arrive on the main looper.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerView extends View {
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private final String m_placementId;
    private IListener m_listener;
    private boolean m_loaded;

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        m_placementId = placementId;
    }

    public void setListener(IListener listener) {
        m_listener = listener;
    }

    public void load() {
        m_mainHandler.post(() -> {
            if (m_listener == null) {
                return;
            }
            if (m_placementId == null || m_placementId.isEmpty()) {
                m_listener.onBannerFailedToLoad(this, new BannerErrorInfo("No placement id"));
                return;
            }
            m_loaded = true;
            m_listener.onBannerLoaded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        m_mainHandler.post(() -> {
            if (m_loaded && m_listener != null) {
                m_listener.onBannerShown(this);
            }
        });
    }

    public void destroy() {
        m_listener = null;
        m_loaded = false;
    }
}
