/*
 * Wraps the UnityAds load and show calls as an interstitial for the AdInterstitialWrapBase flow:
 * initSdk starts the SDK through SdkIniter, createNetworkAd stores the placement id, loadNetworkAd
 * requests an ad and showNetworkAd displays it. The listener interfaces are looked up by name
 * through RefUtils and implemented with dynamic proxies, whose handlers turn each listener method
 * name into a base class callback. The placement is only set by createNetworkAd, so it has to run
 * before load and show. The ready flag is shared by load, show and realIsReady.
 */
package com.talreria.sdk.ad.platform.uttick;

import android.app.Activity;

import com.apd.sdk.tick.ut.show.ads.IUnityAdsLoadListener;
import com.apd.sdk.tick.ut.show.ads.IUnityAdsShowListener;
import com.apd.sdk.tick.ut.show.ads.UnityAds;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InterstitialAd extends AdInterstitialWrapBase {

    /**
     * Set once the load listener reports success and cleared after show is requested; realIsReady
     * returns it.
     */
    private boolean ready;
    private String placement;

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public void initSdk(String platform, String appId, final AdCallback callback) {
        // The appKey from the integration config is passed, not the appId argument.
        SdkIniter.init(getContext(), getIntegrationHandler().config.appKey, platform, callback);
    }

    @Override
    public void createNetworkAd(AdSize2 imgSize) throws Exception {
        // Load and show both use this value, so it stays null until this runs.
        placement = getPlacementId();
        logD(StringFog.a(new byte[]{}, new byte[]{}) + placement);
    }

    @Override
    public boolean realIsReady() {
        return ready;
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> listenerClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // Without the listener class no proxy can be built, so the load is reported as failed at
        // once and UnityAds.load is never called.
        if (listenerClass == null) {
            callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
            return;
        }
        // Every listener method goes through invoke; names that match neither branch are ignored,
        // and every call returns null.
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                String name = method.getName();
                if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    // The success callback runs before the flag is set, so realIsReady still
                    // returns false inside that callback.
                    callbackThirdAdFillAndLoadSuccess(null);
                    ready = true;
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
                }
                return null;
            }
        });
        UnityAds.load(placement, (IUnityAdsLoadListener) listener);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        Activity activity = getActivity();
        Class<?> showListener = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // Both the activity and the show listener class are needed; if either is missing an
        // exposure failure is reported and the show is skipped.
        if (activity == null || showListener == null) {
            callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        Object listener = RefUtils.newInterfaceInstance(showListener, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                String name = method.getName();
                if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdVideoComplete();
                    callbackAdClose(null);
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdVideoStart(null);
                    callbackAdExposure(null);
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdClicked(null);
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    // The first listener argument is appended to the failure message, so this
                    // branch expects at least one argument.
                    callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}) + objects[0]);
                }
                return null;
            }
        });
        UnityAds.show(getActivity(), placement, (IUnityAdsShowListener) listener);
        // Cleared as soon as show is requested, not when the ad closes, so realIsReady returns
        // false until another load succeeds.
        ready = false;
    }
}
