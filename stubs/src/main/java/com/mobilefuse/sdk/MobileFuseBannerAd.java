/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk): a banner, a plain view. Loading a bidding token calls
 * back loaded, then rendered, when the placement and the token are given (else an error), on the main looper.
 */
package com.mobilefuse.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mobilefuse.sdk.internal.mute.MutableAd;

public class MobileFuseBannerAd extends FrameLayout implements MutableAd {
    public enum AdSize { BANNER_320x50, BANNER_300x250, BANNER_728x90 }

    private final String m_placementId;
    private BaseAdListener m_listener;
    private boolean m_muted;

    public MobileFuseBannerAd(Context context, String placementId, AdSize adSize) {
        super(context);
        m_placementId = placementId;
    }

    public void setListener(BaseAdListener listener) {
        m_listener = listener;
    }

    @Override
    public boolean isMuted() {
        return m_muted;
    }

    @Override
    public void setMuted(boolean muted) {
        m_muted = muted;
    }

    public void loadAdFromBiddingToken(String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_placementId.isEmpty() || token == null || token.isEmpty()) {
                m_listener.onAdError(new AdError("No placement or bidding token to load"));
                return;
            }
            m_listener.onAdLoaded();
            m_listener.onAdRendered();
        });
    }
}
