/*
 * Stand-in for the AppLovin ad SDK (com.applovin): a plain replacement of the outside ad service with only
 * the members that the plug-in calls.
 * A banner is a plain View: loadNextAd with a non-empty zone id calls back an ad (an empty one fails),
 * and a loaded banner calls back displayed once it is attached to a window. Callbacks arrive on the main
 * looper.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
    private final AppLovinSdk m_sdk;
    private final String m_zoneId;
    private AppLovinAdClickListener m_clickListener;
    private AppLovinAdDisplayListener m_displayListener;
    private AppLovinAdLoadListener m_loadListener;
    private AppLovinAd m_ad;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        m_sdk = sdk;
        m_zoneId = zoneId;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        m_clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        m_displayListener = listener;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        m_loadListener = listener;
    }

    public void loadNextAd() {
        m_sdk.getAdService().loadNextAdForZoneId(m_zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                m_ad = ad;
                if (m_loadListener != null) {
                    m_loadListener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (m_loadListener != null) {
                    m_loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_ad != null && m_displayListener != null) {
                m_displayListener.adDisplayed(m_ad);
            }
        });
    }

    public void destroy() {
        m_ad = null;
        m_loadListener = null;
        m_displayListener = null;
        m_clickListener = null;
    }
}
