/*
 * Callbacks for a rewarded video ad: load and present results with an APAdError on failure,
 * clicks, completed playback and dismissal, each passing the ad.
 */
package com.talreria.sdk.ad.listener;

import com.talreria.sdk.ad.video.APAdRewardVideo;
import com.talreria.sdk.core.others.APAdError;

public interface APAdRewardVideoListener {
    void onAPAdRewardVideoLoadSuccess(APAdRewardVideo rewardAd);

    void onAPAdRewardVideoLoadFail(APAdRewardVideo rewardAd, APAdError error);

    void onAPAdRewardVideoPresentSuccess(APAdRewardVideo rewardAd);

    void onAPAdRewardVideoPresentFail(APAdRewardVideo rewardAd, APAdError error);

    void onAPAdRewardVideoClick(APAdRewardVideo rewardAd);

    void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo rewardAd);

    void onAPAdRewardVideoDismiss(APAdRewardVideo rewardAd);
}
