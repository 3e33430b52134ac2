/*
 * Callbacks a banner view reports: load success, load failure with an APAdError, successful
 * presentation and clicks, each passing the banner view concerned.
 */
package com.talreria.sdk.ad.listener;

import com.talreria.sdk.ad.banner.APAdBannerView;
import com.talreria.sdk.core.others.APAdError;

public interface APAdBannerViewListener {
    void onAPAdBannerViewLoadSuccess(APAdBannerView adBannerView);

    void onAPAdBannerViewLoadFail(APAdBannerView adBannerView, APAdError error);

    void onAPAdBannerViewPresentSuccess(APAdBannerView adBannerView);

    void onAPAdBannerViewClick(APAdBannerView adBannerView);
}
