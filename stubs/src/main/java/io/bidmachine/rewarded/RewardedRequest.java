/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls.
 */
package io.bidmachine.rewarded;

import io.bidmachine.PriceFloorParams;

public class RewardedRequest {
    public final String placementId;
    public final String bidPayload;
    public final PriceFloorParams priceFloorParams;

    private RewardedRequest(Builder builder) {
        placementId = builder.m_placementId;
        bidPayload = builder.m_bidPayload;
        priceFloorParams = builder.m_priceFloorParams;
    }

    public static class Builder {
        private String m_placementId;
        private String m_bidPayload;
        private PriceFloorParams m_priceFloorParams;

        public Builder setPlacementId(String placementId) {
            m_placementId = placementId;
            return this;
        }

        public Builder setBidPayload(String bidPayload) {
            m_bidPayload = bidPayload;
            return this;
        }

        public Builder setPriceFloorParams(PriceFloorParams priceFloorParams) {
            m_priceFloorParams = priceFloorParams;
            return this;
        }

        public RewardedRequest build() {
            return new RewardedRequest(this);
        }
    }
}
