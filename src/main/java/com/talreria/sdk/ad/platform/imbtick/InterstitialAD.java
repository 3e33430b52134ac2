/*
 * Wraps a non-video interstitial from a network SDK through reflection. The proxy listener is
 * passed to the constructor, so callbacks are wired as soon as the ad object exists. Load and show
 * invoke named no-arg methods on it, and readiness asks the network object directly. initSdk
 * delegates to SDKIniter.initWithConfig, and onDestroy performs only the base cleanup.
 */
package com.talreria.sdk.ad.platform.imbtick;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InterstitialAD extends AdInterstitialWrapBase {
    private Object networkAd;

    @Override
    public boolean isVideo() {
        // Tells the base class to treat this placement as a non-video interstitial.
        return false;
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        Class listenerCls = RefUtils.getClass(StringFog.decrypt(new byte[0], new byte[0]));
        Class clz = RefUtils.getClass(StringFog.decrypt(new byte[0], new byte[0]));
        // The constructor must take (Context, long, listener); the placement id is parsed with
        // Long.parseLong, so a non-numeric id throws here.
        Constructor constructor = clz.getConstructor(Context.class, long.class, listenerCls);

        // The network's listener interface is implemented as a proxy and dispatched by method name
        this.networkAd = constructor.newInstance(getContext(), Long.parseLong(getPlacementId()), RefUtils.newInterfaceInstance(listenerCls, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        // The failure reason comes from Utils.invokeSecondElement applied to the
                        // callback arguments.
                        callbackAdRequestOrLoadFailed(null, Utils.invokeSecondElement(args), true);
                    } else if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        callbackAdExposure(null);
                    } else if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        // The exposure-failure reason is a fixed string and does not come from the
                        // callback arguments.
                        callbackAdExposureFailed(StringFog.decrypt(new byte[0], new byte[0]));
                    } else if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        callbackAdClose(null);
                    }
                } catch (Throwable throwable) {
                    // Errors are printed and swallowed, and null is returned to the network for
                    // every callback.
                    throwable.printStackTrace();
                }
                return null;
            }
        }));
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Method loadAD = RefUtils.getMethod(this.networkAd.getClass(), StringFog.decrypt(new byte[0], new byte[0]));
        loadAD.invoke(this.networkAd);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // Base show handling runs before the network's show method.
        super.showNetworkAd();
        Method showAD = RefUtils.getMethod(this.networkAd.getClass(), StringFog.decrypt(new byte[0], new byte[0]));
        showAD.invoke(this.networkAd);
    }

    @Override
    public void initSdk(String unitId, String originId, AdCallback decorator) throws Exception {
        // unitId and originId are unused; initialization is keyed by platformConfig.initParams.
        SDKIniter.initWithConfig(getIntegrationHandler().platformConfig.initParams, decorator);
    }

    @Override
    public boolean realIsReady() {
        // A missing ad object counts as not ready, before any reflective lookup happens.
        if (this.networkAd == null) {
            return false;
        }
        Method adIsReady = RefUtils.getMethod(this.networkAd.getClass(), StringFog.decrypt(new byte[0], new byte[0]));
        try {
            // A thrown invocation, or a null result that fails the boolean unboxing, is caught and
            // yields false.
            return this.networkAd != null && (boolean) adIsReady.invoke(this.networkAd);
        } catch (Throwable th) {
        }
        return false;
    }

    @Override
    public void onDestroy() throws Exception {
        // Only the base cleanup runs; the network object is neither destroyed nor cleared here.
        super.onDestroy();
    }
}
