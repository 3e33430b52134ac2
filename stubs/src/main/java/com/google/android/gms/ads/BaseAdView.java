/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner is a plain View of the ad size. A load with
 * a non-empty ad unit id calls back loaded, then impression; an empty one calls back failed. Callbacks arrive on
 * the main looper; a destroyed view sends none. No paid events are sent.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class BaseAdView extends View {
    private String m_adUnitId;
    private AdListener m_adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return m_adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        m_adListener = adListener;
    }

    public AdListener getAdListener() {
        return m_adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_adListener == null) {
                return;
            }
            if (m_adUnitId == null || m_adUnitId.isEmpty()) {
                m_adListener.onAdFailedToLoad(new LoadAdError(1, "No ad unit id"));
                return;
            }
            m_adListener.onAdLoaded();
            if (m_adListener != null) {
                m_adListener.onAdImpression();
            }
        });
    }

    public void destroy() {
        m_adListener = null;
    }
}
