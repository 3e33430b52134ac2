/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): full-screen ad events; all do
 * nothing here.
 */
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveFullscreenAdEventsListenerAdapter {
    public void onAdImpression(InneractiveAdSpot adSpot) {
    }

    public void onAdClicked(InneractiveAdSpot adSpot) {
    }

    public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
    }

    public void onAdDismissed(InneractiveAdSpot adSpot) {
    }
}
