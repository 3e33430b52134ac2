/*
 * Wraps an ATRewardVideoAd in the AdVideoWrapBase lifecycle. createNetworkAd builds the ad and
 * attaches a proxy listener, loadNetworkAd and showNetworkAd drive it, and realIsReady asks it
 * whether it is ready. The listener matches each callback by method name and forwards it to the
 * base-class callbacks. createNetworkAd must run first: until it does, load and show do nothing
 * and realIsReady returns false.
 */
package com.talreria.sdk.ad.platform.topon;

import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.utils.ReflectUtils;

public class RewardVideoAd extends AdVideoWrapBase {

    /**
     * Stays null until createNetworkAd runs; every other method checks it before use.
     */
    private ATRewardVideoAd rewardVideoAd;

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        rewardVideoAd = new ATRewardVideoAd(getContext(), getPlacementId());
        // Listener is a dynamic proxy; callbacks are dispatched by method name
        ATRewardVideoListener atRewardVideoListener = (ATRewardVideoListener) ReflectUtils.proxyOf(ATRewardVideoListener.class).create((proxy, method, args) -> {
            // The args array is concatenated directly, so the log shows the array reference rather
            // than its elements.
            logD(StringFog.decode(new byte[]{}, new byte[]{}) + method.getName() + StringFog.decode(new byte[]{}, new byte[]{}) + args);
            String name = method.getName();
            if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                // One listener callback reports the third-party fill and then load success, in
                // that order.
                callbackThirdAdFillAndStartLoad(null);
                callbackAdLoadSuccess(null);
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                // The first argument is cast to AdError; its code and description are joined into
                // the failure message, and false is passed through to the base class.
                AdError adError = (AdError) args[0];
                callbackAdRequestOrLoadFailed(null, StringFog.decode(new byte[]{}, new byte[]{}) + adError.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + adError.getDesc(), false);
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                // Exposure is reported before video start.
                callbackAdExposure(null);
                callbackAdVideoStart(null);
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                callbackAdClose(null);
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                AdError error = (AdError) args[0];
                callbackAdExposureFailed(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getDesc());
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                callbackAdClicked(null);
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                callbackAdVideoComplete(null);
            }
            // This is the lambda's only return, so every listener method returns null.
            return null;
        });
        rewardVideoAd.setAdListener(atRewardVideoListener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        if (null != rewardVideoAd) {
            rewardVideoAd.load();
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base-class show step runs before the null check, so it still runs when
        // createNetworkAd was never called.
        super.showNetworkAd();
        if (null != rewardVideoAd) {
            rewardVideoAd.show(getActivity());
        }
    }

    @Override
    public void initSdk(String platformName, String versionName, AdCallback adCallback) {
        // platformName and versionName are passed into SdkUtils.init's keyId and keySecret
        // parameters.
        SdkUtils.init(getContext(), platformName, versionName, adCallback);
    }

    @Override
    public boolean realIsReady() {
        if (null != rewardVideoAd) {
            return rewardVideoAd.isAdReady();
        }
        return false;
    }
}
