/*
 * Adapts a splash ad from a platform library reached through reflection. Setup is shared with the
 * rewarded video adapter through `SDKIniter`. All construction happens in `loadNetworkAd`, which
 * builds the instance from the placement id and context, attaches a proxy listener mapping
 * platform callbacks to base-class callbacks, and then starts loading. `showNetworkAd` and
 * `onDestroy` call further methods on the stored instance. `getAdView` supplies no view.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.content.Context;
import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class SplashAD extends AdSplashWrapBase {
    /**
     * Set by `loadNetworkAd` and cleared by `onDestroy`; `showNetworkAd` assumes load has already
     * run.
     */
    private Object adInstance;

    @Override
    public void initSdk(String adPlatformPlacementId, String adPlatformAppId, final AdCallback adCallback) {
        SDKIniter.initialize(getIntegrationHandler().platformInfo.appId, adCallback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception { }

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> cls = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        Object[] listenerArgs = new Object[1];
        Class<?> listenerCls = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // `getConstructor` finds only a public constructor taking exactly `(String, Context)`.
        Constructor<?> constructor = cls.getConstructor(new Class[]{String.class,Context.class});
        // Uses the base class's context, not the resumed activity used by the rewarded video
        // adapter.
        Object instance = constructor.newInstance(getPlacementId(),getContext());
        this.adInstance = instance;
        Method method = RefUtils.getMethod(cls,StringFog.a(new byte[]{}, new byte[]{}),listenerCls);
        // `setAccessible` lets the call go through even when the method is not public.
        method.setAccessible(true);
        Object target = this.adInstance;
        listenerArgs[0] = RefUtils.newInterfaceInstance(listenerCls, new InvocationHandler() {
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Stays null for every event, so each callback below gets a null click info and
                // every listener method returns null.
                ClickInfo result = null;
                try {
                    String name = method.getName();
                    // listener callbacks are matched by name hash first, then by the exact name
                    int event;
                    // Same hash-then-`equals` matching as in `RewardVideoAD`, but the event
                    // numbers here are local to this switch and do not line up with that file.
                    switch (name.hashCode()) {
                        case -1640758179:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 5 : -1;
                            break;
                        case -610376507:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 4 : -1;
                            break;
                        case 741266092:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 2 : -1;
                            break;
                        case 861234439:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 0 : -1;
                            break;
                        case 1452342117:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 3 : -1;
                            break;
                        case 2048561311:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 1 : -1;
                            break;
                        default:
                            event = -1;
                            break;
                    }
                    switch (event) {
                        case 0:
                            SplashAD.this.callbackAdLoadSuccess(null);
                            break;
                        case 1:
                            // Exposure is reported with the flag `false`.
                            SplashAD.this.callbackAdExposure(result, false);
                            break;
                        case 2:
                            SplashAD.this.callbackAdClose(result);
                            break;
                        case 3:
                            SplashAD.this.callbackAdClicked(result);
                            break;
                        case 4:
                            // Unlike the rewarded version, this also checks `args[1]` for null
                            // before using it, falling back to a fixed string.
                            SplashAD.this.callbackAdRequestOrLoadFailed(null,args != null && args.length >= 2 && args[1] != null ? args[1].toString() : StringFog.a(new byte[]{}, new byte[]{}), true);
                            break;
                        case 5:
                            // Exposure failure takes its message from the same second argument,
                            // with a fallback string.
                            SplashAD.this.callbackAdExposureFailed(args != null && args.length >= 2 && args[1] != null ? args[1].toString() : StringFog.a(new byte[]{}, new byte[]{}));
                            break;
                        default:
                            break;
                    }
                } catch (Throwable th) {}
                return result;
            }
        });
        // The one-element array is passed as the varargs array of `Method.invoke`, so the proxy
        // becomes the single argument.
        method.invoke(target, listenerArgs);
        // The load method is called only after the listener is set, so load results reach the
        // proxy.
        Method method2 = RefUtils.getMethod(cls,StringFog.a(new byte[]{}, new byte[]{}));
        method2.setAccessible(true);
        method2.invoke(this.adInstance);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();

        // There is no null check, so calling this before `loadNetworkAd` or after `onDestroy`
        // throws.
        RefUtils.getMethod(adInstance.getClass(), StringFog.a(new byte[]{}, new byte[]{})).invoke(adInstance);
    }

    @Override
    public View getAdView() throws Exception {
        // Returns null because this adapter provides no view of its own.
        return null;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        Object instance = this.adInstance;
        if (instance != null) {
            // Unlike the rewarded adapter, errors from the platform destroy call propagate to the
            // caller here.
            RefUtils.getMethod(instance.getClass(), StringFog.a(new byte[]{}, new byte[]{})).invoke(this.adInstance);
            // Clearing the reference makes a second `onDestroy` skip the platform call.
            this.adInstance = null;
        }
    }
}
