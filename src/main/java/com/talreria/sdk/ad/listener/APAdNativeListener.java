/*
 * Callbacks for a native ad: load success or failure with an APAdError, presentation, clicks, a
 * landing page shown or closed, and the app moving to the background.
 */
package com.talreria.sdk.ad.listener;

import com.talreria.sdk.ad.nativ.APAdNative;
import com.talreria.sdk.core.others.APAdError;

public interface APAdNativeListener {
    void onApAdNativeDidLoadSuccess(APAdNative nativeAd);

    void onApAdNativeDidLoadFail(APAdNative nativeAd, APAdError error);

    void onAPAdNativePresentSuccess(APAdNative nativeAd);

    void onApAdNativeDidClick(APAdNative nativeAd);

    void onApAdNativeDidDismissLanding(APAdNative nativeAd);

    void onApAdNativeApplicationWillEnterBackground(APAdNative nativeAd);

    void onApAdNativeDidPresentLanding(APAdNative nativeAd);
}
