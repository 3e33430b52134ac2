/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls. A load with a non-empty placement id calls back loaded (an empty one
 * fails); show calls back impression and rewarded, then closed. Callbacks arrive on the main looper.
 */
package io.bidmachine.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bidmachine.AuctionResult;
import io.bidmachine.utils.BMError;

public class RewardedAd {
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private RewardedListener m_listener;
    private AuctionResult m_auctionResult;

    public RewardedAd(Context context) {
    }

    public void setListener(RewardedListener listener) {
        m_listener = listener;
    }

    public void load(RewardedRequest request) {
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
            m_listener.onAdRewarded(this);
            m_listener.onAdClosed(this, true);
        });
    }

    public AuctionResult getAuctionResult() {
        return m_auctionResult;
    }
}
