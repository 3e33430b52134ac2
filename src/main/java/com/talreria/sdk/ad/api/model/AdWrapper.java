/*
 * Pairs an ad id string with its APIBaseAD instance; both are set once in the constructor and read
 * through public fields.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.ad.api.APIBaseAD;

/**
 * 广告信息
 */
public class AdWrapper {

    public String adId;
    private String adId() {
        return adId;
    }

    public APIBaseAD ad;
    private APIBaseAD ad() {
        return ad;
    }

    public AdWrapper(String adId, APIBaseAD ad) {
        this.adId = adId;
        this.ad = ad;
    }
}
