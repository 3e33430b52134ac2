/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * A banner is a plain View: fetching with non-empty bid info calls back loaded (empty bid info fails),
 * and a loaded banner calls back opened and impression once it is attached to a window. Callbacks arrive
 * on the main looper.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DTBAdView extends View {
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private DTBAdBannerListener m_listener;
    private boolean m_loaded;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        m_listener = listener;
    }

    public void fetchAd(String bidInfo) {
        m_mainHandler.post(() -> {
            if (m_listener == null) {
                return;
            }
            if (bidInfo == null || bidInfo.isEmpty()) {
                m_listener.onAdFailed(this);
                return;
            }
            m_loaded = true;
            m_listener.onAdLoaded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        m_mainHandler.post(() -> {
            if (m_loaded && m_listener != null) {
                m_listener.onAdOpen(this);
                m_listener.onImpressionFired(this);
            }
        });
    }

    public void destroy() {
        m_listener = null;
        m_loaded = false;
    }
}
