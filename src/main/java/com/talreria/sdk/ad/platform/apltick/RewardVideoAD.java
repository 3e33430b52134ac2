/*
 * Adapts a rewarded video ad from a platform library that it reaches only through reflection.
 * `initSdk` hands setup to `SDKIniter`. `createNetworkAd` then builds the ad instance, attaches a
 * proxy listener that turns the platform's callbacks into base-class callbacks, and applies the
 * mute setting. `loadNetworkAd`, `showNetworkAd`, `realIsReady` and `onDestroy` each call a
 * no-argument method on the stored instance. `createNetworkAd` must run first, because load and
 * show read `adInstance` without a null check.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.app.Activity;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RewardVideoAD extends AdVideoWrapBase {
    /**
     * Class names are resolved only when `createNetworkAd` runs, so a missing platform class fails
     * there rather than at class load.
     */
    private static final String adClassName = StringFog.a(new byte[]{}, new byte[]{});
    private static final String listenerClassName = StringFog.a(new byte[]{}, new byte[]{});
    /**
     * Stays null until `createNetworkAd` succeeds; `realIsReady` and `onDestroy` check for null,
     * but load and show do not.
     */
    private Object adInstance;

    @Override
    public void initSdk(String adPlatformPlacementId, String adPlatformAppId, AdCallback adCallback) {
        // Both parameters are ignored; the app id comes from the integration handler's platform
        // info instead.
        SDKIniter.initialize(getIntegrationHandler().platformInfo.appId, adCallback);
    }

    @Override
    public void createNetworkAd(final AdSize2 adSize) throws Exception {
        Class cls = RefUtils.getClass(adClassName);
        Class listenerCls = RefUtils.getClass(listenerClassName);
        Method create = RefUtils.getMethod(cls, StringFog.a(new byte[]{}, new byte[]{}), String.class, Activity.class);
        // Passing the `Class` object as the receiver works only for a static factory, because
        // `Method.invoke` ignores the receiver of a static method. It uses the activity currently
        // resumed, not a stored context.
        this.adInstance = create.invoke(cls, getPlacementId(), CoreUtils.getCurrentResumedActivity());
        Method setListener = RefUtils.getMethod(cls, StringFog.a(new byte[]{}, new byte[]{}), listenerCls);
        // Every call the platform makes on the listener interface is routed through `invoke`
        // below, whatever its method name.
        Object listenerInstance = RefUtils.newInterfaceInstance(listenerCls, new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    // listener callbacks are matched by name hash first, then by the exact name
                    int event;
                    // Switching on `hashCode` narrows the candidates, and the `equals` check
                    // guards against a different name with the same hash. Any name that is not
                    // matched gives -1 and triggers no callback.
                    switch (name.hashCode()) {
                        case -1640758179:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 4 : -1;
                            break;
                        case -610376507:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 7 : -1;
                            break;
                        case 741266092:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 5 : -1;
                            break;
                        case 861234439:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 8 : -1;
                            break;
                        case 959786104:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 2 : -1;
                            break;
                        case 1452342117:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 3 : -1;
                            break;
                        case 1748790067:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 1 : -1;
                            break;
                        case 1980906621:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 0 : -1;
                            break;
                        case 2048561311:
                            event = name.equals(StringFog.a(new byte[]{}, new byte[]{})) ? 6 : -1;
                            break;
                        default:
                            event = -1;
                            break;
                    }
                    switch (event) {
                        case 0:
                            RewardVideoAD.this.callbackAdVideoComplete(null);
                            break;
                        case 1:
                            // Rendering is reported before the start callback, so the base class
                            // sees the render first.
                            RewardVideoAD.this.reportAdRender(null);
                            RewardVideoAD.this.callbackAdVideoStart(null);
                            break;
                        case 3:
                            RewardVideoAD.this.callbackAdClicked(null);
                            break;
                        case 4:
                        // Two distinct listener methods both lead to the close callback.
                        case 5:
                            RewardVideoAD.this.callbackAdClose(null);
                            break;
                        case 6:
                            RewardVideoAD.this.callbackAdExposure(null);
                            break;
                        case 7:
                            // The failure message is the second listener argument when there are
                            // at least two; otherwise a fixed fallback string is used. The `true`
                            // flag is passed through unchanged.
                            RewardVideoAD.this.callbackAdRequestOrLoadFailed(null, args != null && args.length >= 2 ? args[1]
                                    .toString() : StringFog.a(new byte[]{}, new byte[]{}), true);
                            break;
                        case 8:
                            RewardVideoAD.this.callbackThirdAdFillAndLoadSuccess(null);
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    // ignore
                }
                // Exceptions thrown by the base callbacks are swallowed above so they never reach
                // the platform's dispatching code. Every listener method receives null as its
                // return value.
                return null;
            }
        });
        // The listener is attached right after creation, before the mute call and before any load,
        // so no load event can be missed.
        setListener.invoke(this.adInstance, listenerInstance);
        // The mute flag is applied at creation time; changing `isMute()` after this has no effect
        // on an existing instance.
        RefUtils.getMethod(cls, StringFog.a(new byte[]{}, new byte[]{}), boolean.class).invoke(this.adInstance, isMute());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class cls = this.adInstance.getClass();
        RefUtils.getMethod(cls, StringFog.a(new byte[]{}, new byte[]{})).invoke(this.adInstance);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class handles its own show bookkeeping before the platform show call is made.
        super.showNetworkAd();
        Class cls = this.adInstance.getClass();
        RefUtils.getMethod(cls, StringFog.a(new byte[]{}, new byte[]{})).invoke(this.adInstance);
    }

    @Override
    public boolean realIsReady() {
        boolean result = false;
        try {
            if (this.adInstance != null) {
                Class cls = this.adInstance.getClass();
                // The boxed `Boolean` returned by reflection is unboxed here. A missing instance
                // or any reflection failure leaves the result `false`.
                result = (boolean) RefUtils.getMethod(cls, StringFog.a(new byte[]{}, new byte[]{})).invoke(this.adInstance);
            }
        } catch (Throwable e) {}
        return result;
    }

    @Override
    public void onDestroy() throws Exception {
        // The base cleanup runs first. Platform destroy errors are swallowed, and `adInstance` is
        // left set afterwards.
        super.onDestroy();
        if (this.adInstance != null) {
            try {
                Class cls = this.adInstance.getClass();
                RefUtils.getMethod(cls, StringFog.a(new byte[]{}, new byte[]{})).invoke(this.adInstance);
            } catch (Throwable e) {}
        }
    }
}
