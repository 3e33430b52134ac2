/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): the ad that an event concerns.
 */
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class DismissEvent {
    private final Ad m_ad;

    public DismissEvent(Ad ad) {
        m_ad = ad;
    }

    public Ad getAd() {
        return m_ad;
    }
}
