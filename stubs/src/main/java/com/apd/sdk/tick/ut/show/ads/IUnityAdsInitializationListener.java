/*
 * Stand-in for the repackaged UT ads SDK (com.apd.sdk.tick.ut): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.tick.ut.show.ads;

public interface IUnityAdsInitializationListener {
    void onInitialized();

    void onInitFailed(String gameId, String message);
}
