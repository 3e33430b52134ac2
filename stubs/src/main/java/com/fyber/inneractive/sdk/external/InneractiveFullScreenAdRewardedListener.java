/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): reward callback.
 */
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot adSpot);
}
