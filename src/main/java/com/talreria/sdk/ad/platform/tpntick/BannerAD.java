/*
 * Wraps a banner from a network SDK that is reached only through reflection. createNetworkAd looks
 * up the banner and listener classes by name, builds a proxy listener and calls the four-argument
 * constructor with the placement id and a 320x50 dp size converted to pixels. The listener maps
 * callbacks by method name onto load success, click and load failure. loadNetworkAd, getAdView and
 * onDestroy each invoke a no-argument method on bannerView, so createNetworkAd must run first, and
 * none of them may run after onDestroy clears the field.
 */
package com.talreria.sdk.ad.platform.tpntick;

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
    
    /**
     * Held as Object because its class is only known at runtime; set by createNetworkAd and
     * cleared by onDestroy.
     */
    private Object   bannerView;

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 320 dp at density 2.0 gives 640.5,
     * truncated to 640; 50 dp at density 2.75 gives 137.5 + 0.5 = 138.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        Class<?> bannerClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // Filled only after the listener exists, in the parameter order of the constructor looked
        // up below.
        Object[] ctorArgs = new Object[4];
        Class<?> listenerClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Any exception while dispatching is swallowed, so the proxy returns null to its
                // caller in every case.
                try {
                    String name = method.getName();
                    // 65535 means no name matched, so the call is ignored.
                    char caseIndex = 65535;
                    int hashCode = name.hashCode();
                    if (hashCode != -2098163384) {
                        if (hashCode != -1560158206) {
                            if (hashCode == 1300891332) {
                                if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                                    caseIndex = 0;
                            }
                        } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                            caseIndex = 2;
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{})))
                        caseIndex = 1;
                    if (caseIndex != 0) {
                        if (caseIndex != 1) {
                            if (caseIndex == 2) {
                                Object firstArg;
                                String message;
                                // The failure message falls back to a fixed string when there is
                                // no first argument or it is null.
                                if (args != null && args.length > 0 && (firstArg = args[0]) != null) {
                                    message = firstArg.toString();
                                } else {
                                    message = StringFog.a(new byte[]{}, new byte[]{});
                                }
                                callbackAdRequestOrLoadFailed(null, message, true);
                            }
                        } else {
                            callbackAdClicked(null);
                        }
                    } else {
                        callbackThirdAdFillAndStartLoad(null);
                        callbackAdLoadSuccess(null);
                    }
                } catch (Throwable ignored) {
                }
                return null;
            }
        });
        // Integer.TYPE matches primitive int parameters; the boxed width and height are unboxed by
        // newInstance.
        Constructor constructor = bannerClass.getConstructor(new Class[]{String.class, Integer.TYPE, Integer.TYPE, listenerClass});
        ctorArgs[0] = getPlacementId();
        ctorArgs[1] = dpToPx(getContext(), 320.0f);
        ctorArgs[2] = dpToPx(getContext(), 50.0f);
        ctorArgs[3] = listener;
        this.bannerView = constructor.newInstance(ctorArgs);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        RefUtils.getMethod((Class) this.bannerView.getClass(), StringFog.a(new byte[]{}, new byte[]{}), new Class[0]).invoke(this.bannerView, new Object[0]);
    }

    @Override
    public void initSdk(String adNetworkAppId, String adNetworkAppKey, AdCallback adCallback) {
        // Ignores the app id and key arguments; the initialization parameters come from the
        // integration handler's platform config.
        SDKIniter.initAdSdk(getIntegrationHandler().platformConfig.initParams, adCallback);
    }

    @Override
    public View getAdView() throws Exception {
        return (View) RefUtils.getMethod((Class) this.bannerView.getClass(), StringFog.a(new byte[]{}, new byte[]{}), new Class[0]).invoke(this.bannerView, new Object[0]);
    }

    @Override
    public void onDestroy() throws Exception {
        // Base cleanup runs before the banner's release method, and nulling the field makes a
        // second onDestroy skip the reflective call.
        super.onDestroy();
        Object view = this.bannerView;
        if (view != null) {
            RefUtils.getMethod((Class) view.getClass(), StringFog.a(new byte[]{}, new byte[]{}), new Class[0]).invoke(this.bannerView, new Object[0]);
            this.bannerView = null;
        }
    }
}
