/*
 * Stand-in for the Vungle SDK (com.vungle.ads): any ad. A load with a non-empty placement id calls back loaded (an
 * empty one calls back failed), on the main looper.
 */
package com.vungle.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    private final String m_placementId;
    protected BaseAdListener m_adListener;

    BaseAd(String placementId) {
        m_placementId = placementId;
    }

    public String getPlacementId() {
        return m_placementId;
    }

    public void setAdListener(BaseAdListener adListener) {
        m_adListener = adListener;
    }

    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_adListener == null) {
                return;
            }
            if (m_placementId == null || m_placementId.isEmpty()) {
                m_adListener.onAdFailedToLoad(this, new VungleError("No placement id"));
            } else {
                onLoaded();
            }
        });
    }

    void onLoaded() {
        m_adListener.onAdLoaded(this);
    }
}
