/*
 * Adapts an AdMob rewarded ad to the SDK's video wrapper with the same load-then-show flow. The
 * load callback stores the RewardedAd and sets loaded, or clears both and reports the AdMob error.
 * showNetworkAd maps click, impression, dismissal and show failure to wrapper callbacks, shows the
 * ad with a reward listener that does nothing, and clears loaded. Showing needs an earlier
 * successful load.
 */
package com.talreria.sdk.ad.platform.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;

public class VideoAd extends AdVideoWrapBase {

    private RewardedAd rewardedAd;
    private boolean loaded;

    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        this.getContext();
        SdkIniter.callInitCallback(callback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {

    }

    @Override
    public void loadNetworkAd() throws Exception {
        AdRequest adRequest = new AdRequest.Builder().build();
        logD(StringFog.a(new byte[]{}, new byte[]{}) + getPlacementId());
        RewardedAd.load(this.getContext(), getPlacementId(), adRequest, new LoadCallback());
    }

    public class LoadCallback extends RewardedAdLoadCallback {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // The parent callback runs first, then local state is cleared before the failure is
            // reported.
            super.onAdFailedToLoad(loadAdError);
            rewardedAd = null;
            loaded = false;
            callbackAdRequestOrLoadFailed(null, String.format(StringFog.a(new byte[]{}, new byte[]{}), loadAdError.getCode(), loadAdError.getMessage()), true);
        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            // The qualifier is needed because the parameter shadows the field of the same name.
            VideoAd.this.rewardedAd = rewardedAd;
            VideoAd.this.loaded = true;
            callbackThirdAdFillAndLoadSuccess(null);
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        Activity activity = getActivity();
        if (activity == null) {
            callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        // rewardedAd is used without a null check, so calling show before a successful load throws
        // NullPointerException to the caller.
        rewardedAd.setFullScreenContentCallback(new ContentCallback() {
            @Override
            public void onAdClicked() {
                // Only defers to the parent; the wrapper's click callback is raised from onClicked
                // below.
                super.onAdClicked();
            }

            @Override
            public void onClicked() {
                callbackAdClicked(null);

            }

            @Override
            public void onImpression() {
                callbackAdExposure(null);
            }

            @Override
            public void onDismissedFullScreenContent() {
                callbackAdClose(null);
            }

            @Override
            public void onFailedToShowFullScreenContent(AdError adError) {
                callbackAdExposureFailed(String.format(StringFog.a(new byte[]{}, new byte[]{}), adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onShowedFullScreenContent() {
            }
        });

        // The reward listener is empty, so earning a reward raises no wrapper callback here.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
            }
        });
        // Cleared after show, so realIsReady is false until the next successful load.
        loaded = false;
    }

    @Override
    public boolean realIsReady() {
        return loaded;
    }
}
