/*
 * Stand-in for the Fox ads SDK (com.foxad.ads): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.foxad.ads;

public interface InterstitialListener {
    void onLoaded();

    void onLoadFailed(String message);

    void onShown();

    void onShowFailed(String message);

    void onClicked();

    void onClosed();
}
