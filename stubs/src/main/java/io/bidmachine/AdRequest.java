/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): what the requests of every ad format share, SDK-internal. A
 * load with a non-empty placement id wins an auction at the highest price floor given (0 without one) and calls back
 * loaded; an empty one calls back failed. Callbacks arrive on the main looper.
 */
package io.bidmachine;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

import io.bidmachine.utils.BMError;

public abstract class AdRequest {
    public final String placementId;
    public final String bidPayload;
    public final PriceFloorParams priceFloorParams;

    protected AdRequest(Builder<?> builder) {
        placementId = builder.m_placementId;
        bidPayload = builder.m_bidPayload;
        priceFloorParams = builder.m_priceFloorParams;
    }

    public void load(Consumer<AuctionResult> loaded, Consumer<BMError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                failed.accept(new BMError("No placement id"));
                return;
            }
            loaded.accept(new AuctionResult(priceFloorParams != null ? priceFloorParams.getHighest() : 0));
        });
    }

    public abstract static class Builder<B extends Builder<B>> {
        private String m_placementId;
        private String m_bidPayload;
        private PriceFloorParams m_priceFloorParams;

        protected abstract B self();

        public B setPlacementId(String placementId) {
            m_placementId = placementId;
            return self();
        }

        public B setBidPayload(String bidPayload) {
            m_bidPayload = bidPayload;
            return self();
        }

        public B setPriceFloorParams(PriceFloorParams priceFloorParams) {
            m_priceFloorParams = priceFloorParams;
            return self();
        }
    }
}
