/*
 * Reflection-driven interstitial wrapper. createNetworkAd constructs the ad from the placement id
 * and the application context from APCore, registers a proxy listener and applies the mute flag.
 * loadNetworkAd and showNetworkAd then call named methods on that instance, so creation must come
 * first. The proxy routes eight callback names to video complete, video start, exposure, load
 * failure, click, fill-and-load success, exposure failure and close. realIsReady and isVideo query
 * the ad by reflection and fall back to false on any error. onDestroy calls a teardown method when
 * the ad exists.
 */
package com.talreria.sdk.ad.platform.c2s.fb;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

//插屏广告
public class InterstitialAD extends AdInterstitialWrapBase {

    private static final String interstitialAdClassName =
            SdkConfig.prefixApped(StringFog.a(new byte[]{}, new byte[]{}));

    private static final String interstitialListenerClassName =
            SdkConfig.prefixApped(StringFog.a(new byte[]{}, new byte[]{}));

    private Object interstitialAd;

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        // The application context is used rather than an Activity, so creation does not need a
        // resumed screen.
        interstitialAd = RefUtils.getClass(interstitialAdClassName)
                .getConstructor(new Class[]{String.class, Context.class})
                .newInstance(new Object[]{getPlacementId(), APCore.getContext()});

        Class<?> interstitialListenerClz = RefUtils.getClass(interstitialListenerClassName);

        Method setListenerMethod = RefUtils.getMethodWithBestTry(interstitialAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}), interstitialListenerClz);
        setListenerMethod.invoke(interstitialAd, RefUtils.newInterfaceInstance(interstitialListenerClz, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdVideoComplete();
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdVideoStart(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        // The message is the second argument's string form when two or more
                        // arguments are passed, otherwise a fixed StringFog string.
                        String message = (args != null && args.length >= 2) ? args[1].toString() : StringFog.a(new byte[]{}, new byte[]{});
                        callbackAdRequestOrLoadFailed(null, message, true);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdExposureFailed(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    }
                } catch (Throwable ignored) {
                    // Throwables from callbacks are printed and swallowed; the null return below
                    // fits void listener methods.
                    ignored.printStackTrace();
                }
                return null;
            }
        }));

        Method setMuteMethod = RefUtils.getMethodWithBestTry(interstitialAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}), boolean.class);
        // The mute flag is read once here, at creation.
        setMuteMethod.invoke(interstitialAd, isMute());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // interstitialAd is set only by createNetworkAd, which must have succeeded before this
        // call.
        Method loadMethod = RefUtils.getMethodWithBestTry(interstitialAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
        loadMethod.invoke(interstitialAd);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        Method showMethod = RefUtils.getMethodWithBestTry(interstitialAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
        showMethod.invoke(interstitialAd);
    }

    @Override
    public void initSdk(String appId, String appKey, AdCallback adCallback) throws Exception {
        SDKIniter.initFromConfig(getIntegrationHandler().config.plcRuleConf, adCallback);
    }

    @Override
    public boolean realIsReady() {
        try {
            // A missing ad, a failed lookup or a failed call all end in false.
            if (interstitialAd != null) {
                Method isReadyMethod = RefUtils.getMethodWithBestTry(interstitialAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
                return (boolean) isReadyMethod.invoke(interstitialAd);
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    @Override
    public boolean isVideo() {
        try {
            // There is no null test, but a null ad throws inside the try and falls back to false.
            Method isVideoMethod = RefUtils.getMethodWithBestTry(interstitialAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
            return (boolean) isVideoMethod.invoke(interstitialAd);
        } catch (Throwable ignored) {

        }
        return false;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // Teardown runs only when an ad was created.
        if (interstitialAd != null) {
            Method destroyMethod = RefUtils.getMethodWithBestTry(interstitialAd.getClass(),
                    StringFog.a(new byte[]{}, new byte[]{}));
            destroyMethod.invoke(interstitialAd);
        }

    }
}
