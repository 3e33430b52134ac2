/*
 * Wraps an interstitial from a network whose ad and listener classes are resolved by name.
 * createNetworkAd builds a listener proxy and constructs the ad with the placement id and that
 * listener. loadNetworkAd calls a no-argument method on the ad, and showNetworkAd calls one that
 * takes the current resumed Activity. The ready flag links these steps. The load-success callback
 * sets it, realIsReady reports it, and each show clears it. initSdk hands the platform's init
 * params to SDKIniter.
 */
package com.talreria.sdk.ad.platform.tpntick;

import android.app.Activity;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InterstitialAD  extends AdInterstitialWrapBase {
    /**
     * True from a successful load until the next show.
     */
    private boolean ready;


    private static final String AD_CLASS_NAME = StringFog.a(new byte[]{}, new byte[]{});

    private static final String LISTENER_CLASS_NAME = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * Created in createNetworkAd. loadNetworkAd and showNetworkAd dereference it, so they must run
     * after it.
     */
    private Object adObject;

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        Object[] ctorArgs = new Object[2];
        Class listenerClass = RefUtils.getClass(LISTENER_CLASS_NAME);
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    // 65535 is the largest char and acts as a no-match sentinel. The hash switch
                    // picks a candidate and equals confirms it, which guards against hash
                    // collisions. The second switch then acts on the confirmed index.
                    char caseIndex = 65535;
                    switch (name.hashCode()) {
                        case -2098163384:
                            if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                                caseIndex = 0;
                            break;
                        case -2029081010:
                            if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                                caseIndex = 1;
                            break;
                        case -1560158206:
                            if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                                caseIndex = 3;
                            break;
                        case -1012968068:
                            if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                                caseIndex = 2;
                            break;
                        case 1300891332:
                            if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                                caseIndex = 4;
                            break;
                    }
                    switch (caseIndex) {
                        case 0:
                            callbackAdClicked(null);
                            break;
                        case 1:
                            callbackAdClose(null);
                            break;
                        case 2:
                            callbackAdExposure(null);
                            break;
                        case 3:
                            // The failure message is the first argument's toString when one is
                            // given, else a fixed text. The flag passed is true.
                            callbackAdRequestOrLoadFailed(null, args != null && args.length > 0 ? args[0].toString() : StringFog.a(new byte[]{}, new byte[]{}), true);
                            break;
                        case 4:
                            // ready is set before the success callback, so realIsReady already
                            // returns true while that callback runs.
                            ready = true;
                            callbackThirdAdFillAndLoadSuccess(null);
                            break;
                    }
                } catch (Throwable e) {
                    // Any exception during dispatch is printed and swallowed, and null is still
                    // returned to the network.
                    e.printStackTrace();
                }
                return null;
            }
        });
        // The constructor takes (String, listener class), receiving the placement id and then the
        // proxy, in that order.
        Constructor constructor = RefUtils.getClass(AD_CLASS_NAME).getConstructor(new Class[]{String.class, listenerClass});
        ctorArgs[0] = getPlacementId();
        ctorArgs[1] = listener;
        this.adObject = constructor.newInstance(ctorArgs);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        RefUtils.getMethod((Class) this.adObject.getClass(), StringFog.a(new byte[]{}, new byte[]{}), new Class[0]).invoke(this.adObject, new Object[0]);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base show runs first. After showing in the resumed Activity, ready is cleared, so a
        // second show needs another load.
        super.showNetworkAd();
        RefUtils.getMethod((Class) this.adObject.getClass(), StringFog.a(new byte[]{}, new byte[]{}), Activity.class).invoke(this.adObject, new Object[]{CoreUtils.getCurrentResumedActivity()});
        this.ready = false;
    }

    @Override
    public void initSdk(String adNetworkAppId, String adNetworkAppKey, AdCallback adCallback) {
        // The app id and key parameters are not used. Only the platform config's initParams are
        // passed on.
        SDKIniter.initAdSdk(getIntegrationHandler().platformConfig.initParams, adCallback);
    }

    @Override
    public boolean realIsReady() {
        return this.ready;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }

    @Override
    public boolean isVideo() {
        // Reported as non-video regardless of the ad's content.
        return false;
    }
}
