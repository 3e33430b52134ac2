/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): what the full-screen formats share, SDK-internal. A load keeps
 * the auction it wins (see AdRequest); a show consumes it and calls back the format's events, or fails when no ad
 * is loaded. Callbacks arrive on the main looper.
 */
package io.bidmachine;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

import io.bidmachine.utils.BMError;

public abstract class FullScreenAd {
    private AuctionResult m_auctionResult;

    protected void load(AdRequest request, Runnable loaded, Consumer<BMError> failed) {
        request.load(auctionResult -> {
            m_auctionResult = auctionResult;
            loaded.run();
        }, failed);
    }

    protected void show(Runnable shown, Consumer<BMError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_auctionResult == null) {
                failed.accept(new BMError("No ad loaded"));
                return;
            }
            m_auctionResult = null;
            shown.run();
        });
    }

    public AuctionResult getAuctionResult() {
        return m_auctionResult;
    }
}
