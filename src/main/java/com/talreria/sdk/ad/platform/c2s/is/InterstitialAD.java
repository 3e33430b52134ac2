/*
 * Adapts an interstitial ad object that is loaded by reflection to the AdInterstitialWrapBase
 * lifecycle. initSdk runs Initer for this entry. createNetworkAd builds the network ad from the
 * placement id and attaches a proxy listener. loadNetworkAd, showNetworkAd and realIsReady later
 * call methods on that stored object by name, so createNetworkAd must run before any of them.
 */
package com.talreria.sdk.ad.platform.c2s.is;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Method;

public class InterstitialAD extends com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase {
    private Object networkAd;

    @Override
    public void initSdk(String appId, String appSecret, AdCallback adCallback) {
        Initer.init(getContext(), getIntegrationHandler().adEntry.entryId);
        // onComplete fires as soon as Initer.init returns. Because Initer swallows its own errors,
        // completion is reported even when initialization failed.
        adCallback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        networkAd = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{})).getConstructor(String.class).newInstance(getPlacementId());
        Class interstitialListener = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // The listener is a dynamic proxy whose handler matches the called method's name to a
        // wrapper callback. Names that match nothing are ignored, and every call returns null,
        // which fits void listener methods.
        Object[] args = {RefUtils.newInterfaceInstance(interstitialListener,
                (proxy, method, args1) -> {
                    try {
                        if (method != null) {
                            String mtdName = method.getName();
                            // Forward listener callbacks to the wrapper by method name
                            if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackThirdAdFillAndLoadSuccess(null);
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                // When the callback has a first argument, its toString becomes the
                                // error message; otherwise a fixed string is used. A null first
                                // argument throws here and is caught below.
                                callbackAdRequestOrLoadFailed(null, args1 != null && args1.length > 0 ? args1[0].toString() : StringFog.a(new byte[]{}, new byte[]{}), true);
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackAdExposure(null);
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackAdExposureFailed(args1 != null && args1.length > 0 ? args1[0].toString() : StringFog.a(new byte[]{}, new byte[]{}));
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackAdClose(null);
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackAdClicked(null);
                            }
                        }
                    } catch (Exception e) {
                        // Errors raised in the callbacks are logged so they don't escape the proxy
                        // into whatever code called the listener.
                        LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
                    }

                    return null;
                })};
        // The setter is looked up with the listener interface as its parameter type, which matches
        // the type of the proxy in args.
        Method setInterstitialListenerMtd = RefUtils.getMethod(networkAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}), interstitialListener);
        setInterstitialListenerMtd.invoke(networkAd, args);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Method mtdLoadAd = RefUtils.getMethod(networkAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
        mtdLoadAd.invoke(networkAd);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show handling runs before the network object's show method is invoked.
        super.showNetworkAd();
        Method showAd = RefUtils.getMethod(networkAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
        showAd.invoke(networkAd);
    }

    @Override
    public boolean realIsReady() {
        try {
            Method isAdLoadedMtd = RefUtils.getMethod(networkAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
            // The reflective result is unboxed to boolean. Any failure, such as networkAd still
            // being null or a null result, is caught and reported as not ready.
            return (Boolean) isAdLoadedMtd.invoke(networkAd);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
    }
}
