/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls. A banner is a plain View: a load with a non-empty placement id calls
 * back loaded (an empty one fails), and a loaded banner calls back impression once it is attached to a
 * window. Callbacks arrive on the main looper.
 */
package io.bidmachine.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.bidmachine.AuctionResult;

public class BannerView extends View {
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private BannerListener m_listener;
    private AuctionResult m_auctionResult;

    public BannerView(Context context) {
        super(context);
    }

    public void setListener(BannerListener listener) {
        m_listener = listener;
    }

    public void load(BannerRequest request) {
        request.load(auctionResult -> {
            if (m_listener != null) {
                m_auctionResult = auctionResult;
                m_listener.onAdLoaded(this);
            }
        }, error -> {
            if (m_listener != null) {
                m_listener.onAdLoadFailed(this, error);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        m_mainHandler.post(() -> {
            if (m_auctionResult != null && m_listener != null) {
                m_listener.onAdImpression(this);
            }
        });
    }

    public void destroy() {
        m_listener = null;
        m_auctionResult = null;
    }

    public AuctionResult getAuctionResult() {
        return m_auctionResult;
    }
}
