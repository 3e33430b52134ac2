/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): banner events; all do nothing here.
 */
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveAdViewEventsListenerAdapter {
    public void onAdClicked(InneractiveAdSpot adSpot) {
    }
}
