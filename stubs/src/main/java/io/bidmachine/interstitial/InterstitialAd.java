/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls. A load with a non-empty placement id calls back loaded (an empty one
 * fails); show calls back impression, then closed. Callbacks arrive on the main looper.
 */
package io.bidmachine.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bidmachine.AuctionResult;
import io.bidmachine.utils.BMError;

public class InterstitialAd {
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialListener m_listener;
    private AuctionResult m_auctionResult;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialListener listener) {
        m_listener = listener;
    }

    public void load(InterstitialRequest request) {
        m_mainHandler.post(() -> {
            if (request.placementId == null || request.placementId.isEmpty()) {
                m_listener.onAdLoadFailed(this, new BMError("No placement id"));
                return;
            }
            m_auctionResult = new AuctionResult(request.priceFloorParams != null ? request.priceFloorParams.getHighest() : 0);
            m_listener.onAdLoaded(this);
        });
    }

    public void show() {
        m_mainHandler.post(() -> {
            if (m_auctionResult == null) {
                m_listener.onAdShowFailed(this, new BMError("No ad loaded"));
                return;
            }
            m_auctionResult = null;
            m_listener.onAdImpression(this);
            m_listener.onAdClosed(this, true);
        });
    }

    public AuctionResult getAuctionResult() {
        return m_auctionResult;
    }
}
