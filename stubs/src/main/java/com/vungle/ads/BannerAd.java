/*
 * Stand-in for the Vungle SDK (com.vungle.ads): a banner; its view is a plain View of the banner size. Once loaded
 * it calls back start and impression; a finished banner sends nothing.
 */
package com.vungle.ads;

import android.content.Context;
import android.view.View;

public class BannerAd extends BaseAd {
    private final View m_bannerView;

    public BannerAd(Context context, String placementId, BannerAdSize adSize) {
        super(placementId);
        float density = context.getResources().getDisplayMetrics().density;
        m_bannerView = new View(context);
        m_bannerView.setMinimumWidth((int) (adSize.width * density));
        m_bannerView.setMinimumHeight((int) (adSize.height * density));
    }

    public View getBannerView() {
        return m_bannerView;
    }

    @Override
    void onLoaded() {
        super.onLoaded();
        if (m_adListener != null) {
            m_adListener.onAdStart(this);
            m_adListener.onAdImpression(this);
        }
    }

    public void finishAd() {
        m_adListener = null;
    }
}
