/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk.internal): a request for a bidding token for a partner.
 */
package com.mobilefuse.sdk.internal;

import com.mobilefuse.sdk.internal.bidding.Partner;

public class MobileFuseBiddingTokenRequest {
    final Partner partner;

    private MobileFuseBiddingTokenRequest(Partner partner) {
        this.partner = partner;
    }

    public static MobileFuseBiddingTokenRequest forPartner(Partner partner) {
        return new MobileFuseBiddingTokenRequest(partner);
    }
}
