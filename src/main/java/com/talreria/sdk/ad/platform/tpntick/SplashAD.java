/*
 * Adapts a splash ad from a network SDK that is reached only through reflection to the
 * AdSplashWrapBase lifecycle. createNetworkAd looks up the splash and listener classes by name. It
 * builds a dynamic proxy for the listener that forwards each event, matched by method name, to the
 * base class callbacks, and then constructs the splash object with the placement ID. loadNetworkAd
 * and showNetworkAd then call methods on the stored ad object, so creation has to run before
 * either of them.
 */
package com.talreria.sdk.ad.platform.tpntick;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class SplashAD extends AdSplashWrapBase {

    /**
     * Splash instance created reflectively in createNetworkAd; it stays null until then, so
     * loading or showing first makes ad.getClass() throw into the caller.
     */
    private Object ad;

    @Override
    public void initSdk(String placementId, String appId, final AdCallback callback) {
        // 调用 SDKIniter 的 initAdSdk 方法完成 SDK 的初始化
        SDKIniter.initAdSdk(getIntegrationHandler().config.appKey, callback);
    }

    @Override
    public void createNetworkAd(AdSize2 imgSize) throws Exception {
        Class<?> splashClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        Class<?> listenerClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // Listener events are matched by method name, and names not listed fall through and are
        // ignored; any exception raised inside a callback is caught so it never reaches the code
        // that invoked the listener.
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdLoadSuccess(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null, false);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdRequestOrLoadFailed(null, args != null && args.length > 0 && args[0] != null ? args[1].toString() : StringFog.a(new byte[]{}, new byte[]{}), true);
                    }
                } catch (Throwable ignore) {}
                return null;
            }
        });
        // The constructor is resolved by its exact parameter types, (String, listener interface),
        // and the placement ID is passed as the first argument.
        Constructor<?> constructor = splashClass.getConstructor(String.class, listenerClass);
        ad = constructor.newInstance(getPlacementId(), listener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Method loadMethod = RefUtils.getMethod(ad.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
        loadMethod.invoke(ad);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        // super.showNetworkAd runs first; the SDK then renders into the currently resumed activity
        // and the splash root view supplied by the base class.
        Method showMethod = RefUtils.getMethod(ad.getClass(), StringFog.a(new byte[]{}, new byte[]{}), Activity.class, ViewGroup.class);
        showMethod.invoke(ad, CoreUtils.getCurrentResumedActivity(), getSplashRootView());
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }

    @Override
    public View getAdView() throws Exception {
        // Returns null because the SDK draws the splash directly into the root view passed in
        // showNetworkAd rather than handing back a view.
        return null;
    }
}
