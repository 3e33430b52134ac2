/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): a request for a spot id.
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
