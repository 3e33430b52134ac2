/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.api): a plain replacement of the outside ad
 * service with only the members that the plug-in calls. A banner is a plain View made with the context given at init: a load
 * with a non-empty placement id calls back loaded (an empty one, or one before init, calls back an
 * error), and the banner calls back showed once its view is attached to a window. Callbacks arrive on
 * the main looper.
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd {
    private static final Handler s_mainHandler = new Handler(Looper.getMainLooper());
    private final View m_view;
    private PAGBannerAdInteractionListener m_listener;

    private PAGBannerAd(View view) {
        m_view = view;
        m_view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                s_mainHandler.post(() -> {
                    if (m_listener != null) {
                        m_listener.onAdShowed();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        s_mainHandler.post(() -> {
            if (PAGSdk.getContext() == null) {
                listener.onError(40000, "SDK not initialised");
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onError(40001, "No placement id");
            } else {
                listener.onAdLoaded(new PAGBannerAd(new View(PAGSdk.getContext())));
            }
        });
    }

    public View getBannerView() {
        return m_view;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        m_listener = listener;
    }

    public void destroy() {
        m_listener = null;
    }
}
