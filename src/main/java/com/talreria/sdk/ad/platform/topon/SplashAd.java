/*
 * Adapts an ATSplashAd to the AdSplashWrapBase lifecycle: initSdk sets up the network through
 * SdkUtils, createNetworkAd builds the ad with a proxy listener, loadNetworkAd requests it and
 * showNetworkAd displays it in the container view. The listener identifies each callback by its
 * method name and turns it into the base class's load-success, load-failure, exposure, click or
 * close callback. createNetworkAd must run before load or show, since both do nothing while
 * splashAd is null.
 */
package com.talreria.sdk.ad.platform.topon;

import android.view.View;

import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.core.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class SplashAd extends AdSplashWrapBase {
    
    /**
     * Set by createNetworkAd and read by the listener, loadNetworkAd and showNetworkAd; it stays
     * null until creation.
     */
    private ATSplashAd splashAd;
    @Override
    public void initSdk(String adNetworkAppId, final String adNetworkAppKey, final AdCallback adCallback) {
        SdkUtils.init(getContext(), adNetworkAppId, adNetworkAppKey, adCallback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        // The listener is built with ReflectUtils.proxyBuilder rather than a concrete class, so
        // every interface method reaches this single invoke handler, which returns null.
        final ATSplashAdListener listener = (ATSplashAdListener) ReflectUtils.proxyBuilder(ATSplashAdListener.class).newInstance(new InvocationHandler() {
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                logD(StringFog.a(new byte[]{}, new byte[]{}) + method.getName() + StringFog.a(new byte[]{}, new byte[]{}) + args);
                String name = method.getName();
                // 65535 marks an unmatched name; no branch below handles it, so an unknown
                // callback is only logged.
                char caseIndex = 65535;
                // The hash switch picks a candidate and equals confirms it, so another name with
                // the same hash leaves caseIndex unmatched.
                switch (name.hashCode()) {
                    case -2031477304:
                        if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                            caseIndex = 5;
                        break;
                    case -1969123879:
                        if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                            caseIndex = 1;
                        break;
                    case 157935686:
                        if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                            caseIndex = 4;
                        break;
                    case 975399039:
                        if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                            caseIndex = 3;
                        break;
                    case -615518331:
                        if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                            caseIndex = 2;
                        break;
                    case 861234439:
                        if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                            caseIndex = 0;
                        break;
                }
                // Case 0 counts as a load result: it reports success only if isAdReady confirms an
                // ad, and otherwise reports a load failure.
                boolean adReady = true;
                if (caseIndex != 0) {
                    if (caseIndex == 1) {
                        callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), false);
                    } else if (caseIndex == 2) {
                        // Assumes the first argument is an AdError; its code and description are
                        // joined into the failure message.
                        AdError adError = (AdError) args[0];
                        callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}) + adError.getCode() + StringFog.a(new byte[]{}, new byte[]{}) + adError.getDesc(), false);
                    } else if (caseIndex == 3) {
                        callbackAdExposure(null);
                    } else if (caseIndex == 4) {
                        callbackAdClicked(null);
                    } else if (caseIndex == 5) {
                        // The skip is reported before the close, so one dismissal produces both
                        // callbacks in that order.
                        reportAdSkip(null);
                        callbackAdClose(null);
                    }
                } else {
                    if (!splashAd.isAdReady()) {
                        adReady = false;
                    }
                    if (adReady) {
                        callbackThirdAdFillAndStartLoad(null);
                        callbackAdLoadSuccess(null);
                    } else {
                        callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), false);
                    }
                }
                return null;
            }
        });
        // Only creates the ad; no request is made until loadNetworkAd calls loadAd.
        this.splashAd = new ATSplashAd(getContext(), getPlacementId(), listener, 3000, "");
    }

    @Override
    public void loadNetworkAd() throws Exception {
        ATSplashAd currentAd = this.splashAd;
        if (currentAd != null) {
            currentAd.loadAd();
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base show always runs first; the network show is then skipped without any callback
        // when no ad is ready.
        super.showNetworkAd();
        ATSplashAd currentAd = this.splashAd;
        if (currentAd != null && currentAd.isAdReady()) {
            this.splashAd.show(getActivity(), getAdContainerView());
        }
    }

    @Override
    public View getAdView() throws Exception {
        // Returns null because the ad is drawn into getAdContainerView during show instead of
        // being handed back as a view.
        return null;
    }
}
