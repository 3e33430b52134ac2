/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): a failed interstitial request.
 */
package com.smaato.sdk.interstitial;

public class InterstitialRequestError {
    private final InterstitialError m_interstitialError;

    public InterstitialRequestError(InterstitialError interstitialError) {
        m_interstitialError = interstitialError;
    }

    public InterstitialError getInterstitialError() {
        return m_interstitialError;
    }
}
