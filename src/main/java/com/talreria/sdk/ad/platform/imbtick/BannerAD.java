/*
 * Wraps a banner from a network SDK through reflection. createNetworkAd constructs the ad from a
 * Context and the placement id parsed as a long. loadNetworkAd first passes a proxy listener
 * through one method, then calls a separate no-arg load method, so the listener is in place before
 * the request starts. getAdView reads the view from the ad, and onDestroy destroys the ad and
 * clears it. initSdk delegates to SDKIniter.initWithConfig with the platform's initParams.
 */
package com.talreria.sdk.ad.platform.imbtick;

import android.content.Context;
import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class BannerAD extends AdBannerWrapBase {

    private Object networkAd;

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        Class cmmNativeClz = RefUtils.getClass(StringFog.decrypt(new byte[0], new byte[0]));

        Constructor constructor = cmmNativeClz.getConstructor(Context.class, long.class);
        // Long.parseLong requires a numeric placement id: "12345" becomes 12345L, while a value
        // such as "abc" throws NumberFormatException out of createNetworkAd.
        this.networkAd = constructor.newInstance(getContext(), Long.parseLong(getPlacementId()));
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class loadClz = RefUtils.getClass(StringFog.decrypt(new byte[0], new byte[0]));
        // The same class serves as the method's parameter type and as the interface the proxy
        // implements.
        Method method = RefUtils.getMethod(this.networkAd.getClass(), StringFog.decrypt(new byte[0], new byte[0]), loadClz);
        // The network's listener interface is implemented as a proxy and dispatched by method name
        method.invoke(this.networkAd, RefUtils.newInterfaceInstance(loadClz, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        // The failure reason is whatever Utils.invokeSecondElement derives from
                        // the callback arguments.
                        callbackAdRequestOrLoadFailed(null, Utils.invokeSecondElement(args), true);
                    } else if (name.equals(StringFog.decrypt(new byte[0], new byte[0]))) {
                        callbackAdClicked(null);
                    }
                } catch (Throwable th) {
                    // Dispatch errors are printed and swallowed, so the network SDK's callback
                    // returns normally.
                    th.printStackTrace();
                }
                return null;
            }
        }));

        Method loadAD = RefUtils.getMethod(this.networkAd.getClass(), StringFog.decrypt(new byte[0], new byte[0]));
        // The load runs only after the listener is attached, so fill and failure events reach the
        // proxy.
        loadAD.invoke(this.networkAd);

    }

    @Override
    public void initSdk(String unitId, String originId, AdCallback decorator) throws Exception {
        // unitId and originId are unused; the config entry comes from platformConfig.initParams.
        SDKIniter.initWithConfig(getIntegrationHandler().platformConfig.initParams, decorator);
    }

    @Override
    public View getAdView() throws Exception {
        // No null check: this needs createNetworkAd to have run, and it needs onDestroy not to
        // have cleared the ad.
        Method getAd = RefUtils.getMethod(this.networkAd.getClass(), StringFog.decrypt(new byte[0], new byte[0]));
        return (View) getAd.invoke(this.networkAd);
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (this.networkAd != null) {
            Method destory = RefUtils.getMethod(this.networkAd.getClass(), StringFog.decrypt(new byte[0], new byte[0]));
            destory.invoke(this.networkAd);
            // Clearing the field makes a repeated onDestroy skip the network call.
            this.networkAd = null;
        }
    }
}
