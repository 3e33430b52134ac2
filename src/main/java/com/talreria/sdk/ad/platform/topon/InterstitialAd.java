/*
 * Adapts an ATInterstitial ad to the AdInterstitialWrapBase lifecycle. createNetworkAd builds the
 * ad for the current context and placement, then attaches a proxy listener that turns each
 * listener call into a base-class callback such as click, load success, exposure or close.
 * loadNetworkAd, showNetworkAd and realIsReady then work on that same instance, so createNetworkAd
 * has to run before them.
 */
package com.talreria.sdk.ad.platform.topon;

import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.core.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InterstitialAd extends AdInterstitialWrapBase {

    /**
     * Stays null until createNetworkAd runs; loadNetworkAd and realIsReady check for null, but
     * showNetworkAd does not.
     */
    private ATInterstitial interstitialAd;

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        interstitialAd = new ATInterstitial(getContext(), getPlacementId());

        // The listener is a dynamic proxy, so every interface method arrives in invoke and is
        // sorted by comparing its method name; a name that matches no branch is ignored.
        ATInterstitialListener listener = (ATInterstitialListener) ReflectUtils.onClass(ATInterstitialListener.class).proxy(new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                String name = method.getName();
                if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告被点击时回调
                    callbackAdClicked(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    // This branch expects an AdError as the first argument, and its code and
                    // description are joined into the failure message.
                    final AdError adError = (AdError) objects[0];
                    callbackAdRequestOrLoadFailed(null, StringFog.decode(new byte[]{},
                            new byte[]{}) + adError.getCode() + StringFog.decode(new byte[]{},
                            new byte[]{}) + adError.getDesc(), false);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告加载成功回调
                    callbackThirdAdFillAndStartLoad(null);
                    // Fill is reported just before success, in that order, because no other branch
                    // here reports a fill.
                    callbackAdLoadSuccess(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告被展示时回调
                    callbackAdExposure(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告关闭的时候回调
                    callbackAdClose(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //视频开始播放
                    callbackAdVideoStart(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //视频播放结束
                    callbackAdVideoComplete();
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    // Handled like the load failure, but reported as an exposure failure and
                    // without the extra flag.
                    final AdError error = (AdError) objects[0];
                    callbackAdExposureFailed(StringFog.decode(new byte[]{},
                            new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{},
                            new byte[]{}) + error.getDesc());
                }
                // Every listener method gets null back, whether or not its name matched a branch.
                return null;
            }
        });

        // Attaching the listener here means that the load started later by loadNetworkAd already
        // reports through it.
        interstitialAd.setAdListener(listener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        if (interstitialAd != null) {
            interstitialAd.load();
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class runs first; if the ad is not ready, the call returns without showing
        // anything or sending a callback.
        super.showNetworkAd();
        if (interstitialAd.isAdReady()) {
            interstitialAd.show(getActivity());
        }
    }

    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        SdkUtils.init(getContext(),appId,appKey,callback);
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean realIsReady() {
        // Returns false before createNetworkAd has run; after that it returns the ad's own
        // readiness.
        if (interstitialAd != null) {
            return interstitialAd.isAdReady();
        }
        return false;
    }
}
