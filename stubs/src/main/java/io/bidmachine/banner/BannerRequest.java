/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls.
 */
package io.bidmachine.banner;

import io.bidmachine.AdRequest;

public class BannerRequest extends AdRequest {
    public final BannerSize size;

    private BannerRequest(Builder builder) {
        super(builder);
        size = builder.m_size;
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        private BannerSize m_size;

        @Override
        protected Builder self() {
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
