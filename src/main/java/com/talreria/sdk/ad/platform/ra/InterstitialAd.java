/*
 * Wraps an interstitial from a network SDK whose classes are used both directly and through
 * reflection. createNetworkAd registers a proxy InterstitialListener through a static method found
 * by name. loadNetworkAd raises loadRequested and starts the static load, and a fill callback is
 * accepted only while that flag is set; accepting it sets ready. showNetworkAd shows the ad and
 * clears ready, so readiness is this local flag rather than a query to the network.
 */
package com.talreria.sdk.ad.platform.ra;

import com.foxad.ads.FoxSdk;
import com.foxad.ads.InterstitialListener;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.annotations.Feature;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.core.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

@Feature
public class InterstitialAd extends AdInterstitialWrapBase {
    /**
     * True from an accepted fill until the next show.
     */
    private boolean ready;
    /**
     * True from loadNetworkAd until the first fill callback; a fill that arrives while this is
     * false is ignored.
     */
    private boolean loadRequested;

    @Override
    public void initSdk(String appName, String channelId, AdCallback callback) {
        // The getContext result is discarded and channelId is unused; only appName and the
        // callback reach SdkIniter.init.
        getContext();
        SdkIniter.init(appName, callback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        Object[] listenerArgs = {(InterstitialListener) ReflectUtils.on(InterstitialListener.class).proxy(
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // The log concatenates the args array itself, which prints its type and
                        // hash code, not the arguments.
                        logD(StringFog.decode(new byte[]{}, new byte[]{}) + method.getName() + StringFog.decode(new byte[]{}, new byte[]{}) + args);
                        String name = method.getName();
                        // dispatches the listener callbacks by method name
                        switch (name.hashCode()) {
                            case -148259815:
                                if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                                    InterstitialAd.this.callbackAdClicked(null);
                                }
                                break;
                            case 965242682:
                                if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                                    InterstitialAd.this.callbackAdClose(null);
                                }
                                break;
                            case -1415612527:
                                if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                                    // A load failure leaves loadRequested true, so a fill that
                                    // still arrives for the same request is accepted.
                                    InterstitialAd.this.callbackAdRequestOrLoadFailed(null, StringFog.decode(new byte[]{}, new byte[]{}), true);
                                }
                                break;
                            case 598956565:
                                if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                                    // A fill with no pending load is dropped: after an accepted
                                    // fill, a second one finds loadRequested false and returns
                                    // without touching ready.
                                    if(!loadRequested)return null;
                                    ready=true;
                                    loadRequested=false;
                                    InterstitialAd.this.callbackThirdAdFillAndLoadSuccess(null);
                                }
                                break;
                            case -416718744:
                                if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                                    // The exposure failure is reported with an empty reason.
                                    InterstitialAd.this.callbackAdExposureFailed("");
                                }
                                break;
                            case -530841002:
                                if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                                    InterstitialAd.this.callbackAdExposure(null);
                                }
                                break;
                        }
                        return null;
                    }
                })};
        // The listener is sent in a one-element array as the argument list of the static
        // registration call.
        ReflectUtils.on(ReflectUtils.loadClass(StringFog.decode(new byte[]{}, new byte[]{})))
                .call(StringFog.decode(new byte[]{}, new byte[]{}), listenerArgs);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The flag is raised before the load call, so a fill delivered during that call is still
        // accepted.
        loadRequested=true;
        FoxSdk.loadInterstitial();
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        FoxSdk.showInterstitial();
        // Cleared after the show call, so realIsReady stays false until the next accepted fill.
        ready = false;
    }

    @Override
    public boolean realIsReady() {
        return ready;
    }

    @Override
    public boolean isVideo() {
        // Reports this interstitial as video to the base class.
        return true;
    }
}
