/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk): the full-screen ad formats. Loading a bidding token calls
 * back loaded when the placement and the token are given (else an error); showing calls back rendered, then
 * closed; rewarded ads earn their reward before closing. Callbacks arrive on the main looper.
 */
package com.mobilefuse.sdk;

import android.os.Handler;
import android.os.Looper;

import com.mobilefuse.sdk.internal.mute.MutableAd;

public abstract class MobileFuseFullscreenAd<L extends BaseAdListener> implements MutableAd {
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final String m_placementId;
    private boolean m_muted;
    private boolean m_loaded;
    private L m_listener;

    MobileFuseFullscreenAd(String placementId) {
        m_placementId = placementId;
    }

    public void setListener(L listener) {
        m_listener = listener;
    }

    L listener() {
        return m_listener;
    }

    abstract void onShown();

    @Override
    public boolean isMuted() {
        return m_muted;
    }

    @Override
    public void setMuted(boolean muted) {
        m_muted = muted;
    }

    public void loadAdFromBiddingToken(String token) {
        m_handler.post(() -> {
            m_loaded = !m_placementId.isEmpty() && token != null && !token.isEmpty();
            if (m_loaded) listener().onAdLoaded();
            else listener().onAdError(new AdError("No placement or bidding token to load"));
        });
    }

    public void showAd() {
        m_handler.post(() -> {
            if (!m_loaded) {
                listener().onAdError(new AdError("Ad not loaded"));
                return;
            }
            m_loaded = false;
            listener().onAdRendered();
            onShown();
        });
    }
}
