/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): the user's GDPR consent.
 */
package com.chartboost.sdk.privacy.model;

public class GDPR {
    public enum GDPR_CONSENT { NON_BEHAVIORAL, BEHAVIORAL }

    private final GDPR_CONSENT m_consent;

    public GDPR(GDPR_CONSENT consent) {
        m_consent = consent;
    }
}
