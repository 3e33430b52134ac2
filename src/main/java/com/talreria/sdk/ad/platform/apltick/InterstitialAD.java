/*
 * Drives a third-party interstitial entirely through reflection, with class and method names taken
 * from StringFog at run time. createNetworkAd builds the ad from the placement id and the current
 * resumed Activity. It installs a dynamic-proxy listener that routes callback names to click,
 * close, exposure, load-failure and load-success callbacks, then passes the mute flag.
 * loadNetworkAd, showNetworkAd, realIsReady and onDestroy then call named methods on that
 * instance, so createNetworkAd must run before them.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.app.Activity;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InterstitialAD extends AdInterstitialWrapBase {

    /**
     * Both class names are resolved once, when this class is initialized.
     */
    private static final String adClassName = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String listenerClassName = StringFog.decode(new byte[]{}, new byte[]{});


    private Object networkAd;

    @Override
    public void loadNetworkAd() throws Exception {
        RefUtils.getMethod(networkAd.getClass(), StringFog.decode(new byte[]{}, new byte[]{})).invoke(networkAd);
    }

    @Override
    public void createNetworkAd(AdSize2 size) throws Exception {
        // A resumed Activity must exist at creation time, since it is passed to the ad's
        // constructor with the placement id.
        networkAd = RefUtils.getClass(adClassName).getConstructor(String.class, Activity.class).newInstance(getPlacementId(), CoreUtils.getCurrentResumedActivity());
        final Class<?> listenerCls = RefUtils.getClass(listenerClassName);
        Method listenerSetter = RefUtils.getMethod(networkAd.getClass(), StringFog.decode(new byte[]{}, new byte[]{}), listenerCls);
        Object target = networkAd;
        Object listener = RefUtils.newInterfaceInstance(listenerCls, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                try {
                    final String name = method.getName();
                    // Dispatch is by method name. One name maps to click and two names both map to
                    // close; then come exposure, load failure and fill-and-load success. Any other
                    // name is ignored.
                    if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))
                            || name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null);
                    } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        // The message is the second argument's string form when at least two
                        // arguments exist and the second is non-null; otherwise a fixed StringFog
                        // string is used.
                        callbackAdRequestOrLoadFailed(null, objects != null && objects.length >= 2 && objects[1] != null ? objects[1].toString() : StringFog.decode(new byte[]{}, new byte[]{}), true);
                    } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    }
                } catch (Throwable t) {
                    // Throwables from callbacks are printed and swallowed here, so they never
                    // propagate back into the third-party code.
                    t.printStackTrace();
                }
                // Returning null fits void listener methods; a proxied method with a primitive
                // return type would throw NullPointerException.
                return null;
            }
        });
        listenerSetter.invoke(target, listener);
        // The mute flag is read once here, at creation.
        RefUtils.getMethod(networkAd.getClass(), StringFog.decode(new byte[]{}, new byte[]{}), boolean.class).invoke(networkAd, isMute());

    }


    @Override
    public void initSdk(String appId, String appKey, AdCallback adCallback) {
        // Initialization takes its parameters from the integration handler's
        // platformConfig.initParams.
        SDKIniter.initialize(getIntegrationHandler().platformConfig.initParams, adCallback);
    }

    @Override
    public boolean realIsReady() {
        try {
            // The lookup comes before the null test, so a null networkAd throws inside the try and
            // still yields false.
            Method method = RefUtils.getMethod(networkAd.getClass(), StringFog.decode(new byte[]{}, new byte[]{}));
            return networkAd != null && (boolean) method.invoke(networkAd);
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        RefUtils.getMethod(networkAd.getClass(), StringFog.decode(new byte[]{}, new byte[]{})).invoke(networkAd);
    }


    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (networkAd != null) {
            // Teardown is invoked only when an ad instance was created.
            RefUtils.getMethod(networkAd.getClass(), StringFog.decode(new byte[]{}, new byte[]{})).invoke(networkAd);
        }
    }

}
