/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls.
 */
package io.bidmachine.banner;

import io.bidmachine.PriceFloorParams;

public class BannerRequest {
    public final String placementId;
    public final String bidPayload;
    public final PriceFloorParams priceFloorParams;
    public final BannerSize size;

    private BannerRequest(Builder builder) {
        placementId = builder.m_placementId;
        bidPayload = builder.m_bidPayload;
        priceFloorParams = builder.m_priceFloorParams;
        size = builder.m_size;
    }

    public static class Builder {
        private String m_placementId;
        private String m_bidPayload;
        private PriceFloorParams m_priceFloorParams;
        private BannerSize m_size;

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

        public Builder setSize(BannerSize size) {
            m_size = size;
            return this;
        }

        public BannerRequest build() {
            return new BannerRequest(this);
        }
    }
}
