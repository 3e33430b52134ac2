/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls.
 */
package io.bidmachine.rewarded;

import io.bidmachine.AdRequest;

public class RewardedRequest extends AdRequest {

    private RewardedRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder<Builder> {

        @Override
        protected Builder self() {
            return this;
        }

        public RewardedRequest build() {
            return new RewardedRequest(this);
        }
    }
}
