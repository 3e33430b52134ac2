/*
 * Wraps an interstitial video from the same imported network SDK. Loading and playing go through
 * static Vg calls keyed by the placement id, each with a reflection-built proxy listener that maps
 * events, matched by method name, onto base-class callbacks. No network object is held, so
 * createNetworkAd has nothing to do and readiness is read from Vg.canPlayAd on each call.
 */
package com.talreria.sdk.ad.platform.c2s.vg;

import com.apd.sdk.c2s.vg.show.AdConfig;
import com.apd.sdk.c2s.vg.show.LoadAdCallback;
import com.apd.sdk.c2s.vg.show.PlayAdCallback;
import com.apd.sdk.c2s.vg.show.Vg;
import com.apd.sdk.c2s.vg.show.error.VgException;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InterstitialAd extends AdInterstitialWrapBase {

    @Override
    public void initSdk(String appKey, String appSecret, AdCallback adCallback) {
        // SdkIniter receives the app key and the callback and is left to report completion.
        SdkIniter.init(getContext(), getIntegrationHandler().platformConfig.initParams, appKey, adCallback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> listenerClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // If the listener interface is missing, the load fails at once and Vg.loadAd is never
        // called.
        if (listenerClass == null) {
            callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
            return;
        }
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    // A success event counts as a fill only if isReady also holds; otherwise it is
                    // reported as a load failure.
                    if (isReady()) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else {
                        callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
                    }
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
                }
                return null;
            }
        });

        // The cast requires the proxy to implement LoadAdCallback, otherwise ClassCastException is
        // thrown before any load starts.
        Vg.loadAd(getPlacementId(), (LoadAdCallback) listener);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        AdConfig adConfig = new AdConfig();
        // Muting follows the wrapper's isMute value at the moment of showing.
        adConfig.setMuted(isMute());
        Class<?> playAdCallbackClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        Object listener = RefUtils.newInterfaceInstance(playAdCallbackClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                logI(StringFog.a(new byte[]{}, new byte[]{}) + method.getName() + StringFog.a(new byte[]{}, new byte[]{}) + args);

                String name = method.getName();
                if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    // The end event is handled only when it has exactly three arguments, and the
                    // second is read as whether the video was watched through. For example,
                    // arguments (a, true, b) fire video complete and then close, while (a, false,
                    // b) fire only close.
                    if (args.length == 3) {
                        final boolean isCompleteView = (Boolean) args[1];
                        if (isCompleteView) {
                            callbackAdVideoComplete();
                        }

                        callbackAdClose(null);
                    }
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdVideoStart(null);
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdClicked(null);
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    // As in the banner wrapper, the second argument must be a VgException for its
                    // message to be read.
                    callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}) + ((VgException) args[1]).getMessage());
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdExposure(null);
                }
                return null;
            }
        });
        Vg.playAd(getPlacementId(), adConfig, (PlayAdCallback) listener);
    }

    @Override
    public boolean realIsReady() {
        // Asked fresh on each call, so readiness follows the network's current state rather than
        // any earlier load result.
        return Vg.canPlayAd(getPlacementId());
    }
}
