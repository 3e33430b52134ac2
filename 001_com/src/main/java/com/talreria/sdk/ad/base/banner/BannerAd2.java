package com.talreria.sdk.ad.base.banner;

import com.talreria.sdk.ad.base.AdEventListener;

public interface BannerAd2 extends AdEventListener {}
