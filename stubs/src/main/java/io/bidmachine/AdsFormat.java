/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls.
 */
package io.bidmachine;

public enum AdsFormat {
    Banner_320x50,
    Interstitial,
    Rewarded
}
