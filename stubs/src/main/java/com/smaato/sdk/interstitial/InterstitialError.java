/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): why an interstitial failed.
 */
package com.smaato.sdk.interstitial;

public enum InterstitialError {
    INVALID_REQUEST
}
