/*
 * Stand-in for the Vungle SDK (com.vungle.ads): interstitial events.
 */
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
