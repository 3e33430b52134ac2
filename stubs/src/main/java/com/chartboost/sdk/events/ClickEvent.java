/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): the ad that an event concerns.
 */
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class ClickEvent {
    private final Ad m_ad;

    public ClickEvent(Ad ad) {
        m_ad = ad;
    }

    public Ad getAd() {
        return m_ad;
    }
}
