/*
 * Wraps a rewarded video from a network whose ad and listener classes are resolved by name.
 * createNetworkAd builds a listener proxy and constructs the ad with the placement id and that
 * listener. loadNetworkAd and showNetworkAd each call a method on the ad, and show passes the
 * current resumed Activity. The load-success callback sets ready, realIsReady reports it, and each
 * show clears it. The listener maps completion, close, click, load, exposure and failure to the
 * base class callbacks.
 */
package com.talreria.sdk.ad.platform.tpntick;

import android.app.Activity;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RewardVideoAD extends AdVideoWrapBase {
    private static final String adClassName = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final String listenerClassName = StringFog.decrypt(new byte[]{}, new byte[]{});
    private Object adInstance;
    /**
     * True from a successful load until the next show.
     */
    private boolean ready;

    @Override
    public void initSdk(String placementId, String allConfigStr, AdCallback initSdkAsync) {
        // Only the platform id is passed. SDKIniter uses it to look up this platform's config
        // entry.
        SDKIniter.initAdSdk(getIntegrationHandler().platformConfig.platformId, initSdkAsync);
    }

    @Override
    public boolean realIsReady() {
        return ready;
    }

    @Override
    public void createNetworkAd(AdSize2 sizeType) throws Exception {
        Class<?> clsAd = RefUtils.getClass(adClassName);
        // Listener proxy that maps the ad's callbacks onto the base class callbacks
        Class<?> clsListener = RefUtils.getClass(listenerClassName);
        Object listenerInstance = RefUtils.newInterfaceInstance(clsListener, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    // The hash picks a case and equals confirms it. A name that matches nowhere,
                    // or that fails the check, triggers no callback.
                    switch (name.hashCode()) {
                        case -1433717972:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                callbackAdVideoComplete(null);
                            }
                            break;
                        case 1040889899:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                callbackAdClose(null);
                            }
                            break;
                        case -2098163384:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                callbackAdClicked(null);
                            }
                            break;
                        case 1300891332:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                // The success callback runs before ready is set, so realIsReady
                                // still returns false during that callback.
                                callbackThirdAdFillAndLoadSuccess(null);
                                ready = true;
                            }
                            break;
                        case -1012968068:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                // One exposure call reports three events, in order: exposure,
                                // render, then video start.
                                callbackAdExposure(null);
                                reportAdRender(null);
                                callbackAdVideoStart(null);
                            }
                            break;
                        case -1560158206:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                // The failure message is the first argument's toString when one is
                                // given, else a fixed text. The flag passed is true.
                                callbackAdRequestOrLoadFailed(null,args != null && args.length > 0 ? args[0].toString() : StringFog.decrypt(new byte[]{}, new byte[]{}), true);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Throwable t) {
                }
                // The empty catch above silently drops any exception from dispatch, and every call
                // returns null.
                return null;
            }
        });
        Constructor<?> constructor = clsAd.getConstructor(String.class, clsListener);
        // The constructor takes (String, listener class), receiving the placement id and then the
        // proxy.
        this.adInstance = constructor.newInstance(getPlacementId(), listenerInstance);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> clsAd = adInstance.getClass();
        Method method = RefUtils.getMethod(clsAd, StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Requires createNetworkAd to have set adInstance.
        method.invoke(adInstance);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base show runs first. The ad is shown in the resumed Activity, and ready is cleared,
        // so showing again needs a new load.
        super.showNetworkAd();
        Class<?> clsAd = adInstance.getClass();
        Method method = RefUtils.getMethod(clsAd, StringFog.decrypt(new byte[]{}, new byte[]{}), Activity.class);
        method.invoke(adInstance, CoreUtils.getCurrentResumedActivity());
        ready = false;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }
}
