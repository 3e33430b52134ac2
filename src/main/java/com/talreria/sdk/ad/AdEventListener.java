/*
 * Callbacks a listener receives when an ad is shown and when it closes.
 */
package com.talreria.sdk.ad;

public interface AdEventListener {
    void onAdShown();
    
    void onAdClosed();
}
