/*
 * Adapts Vg video ads to the AdVideoWrapBase lifecycle. Init is delegated to SdkIniter. Loading
 * calls Vg.loadAd with a proxy LoadAdCallback, showing calls Vg.playAd with a proxy
 * PlayAdCallback, and readiness asks Vg.canPlayAd, all keyed by the placement id. Each proxy
 * matches the SDK's callback method names and turns them into the base class's callback calls. A
 * load is reported as successful only if the ad is also ready at that moment.
 */
package com.talreria.sdk.ad.platform.c2s.vg;

import com.apd.sdk.c2s.vg.show.AdConfig;
import com.apd.sdk.c2s.vg.show.LoadAdCallback;
import com.apd.sdk.c2s.vg.show.PlayAdCallback;
import com.apd.sdk.c2s.vg.show.Vg;
import com.apd.sdk.c2s.vg.show.error.VgException;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class VideoAd extends AdVideoWrapBase {

    @Override
    public void initSdk(String appId, String key, AdCallback callback) {
        // The appId parameter is passed on as the placement id, while the integration handler's
        // sdkInfo.appId selects the config entry. The key parameter is not used.
        SdkIniter.init(getContext(), getIntegrationHandler().sdkInfo.appId, appId, callback);
    }

    /**
     * No ad object is built ahead of time, because Vg loads and plays purely by placement id.
     */
    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
    }

    @Override
    public void loadNetworkAd() throws Exception {

        Class<?> loadCallbackClz = RefUtils.getClass(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // If the callback interface cannot be resolved, the load fails at once and Vg.loadAd is
        // never called.
        if (loadCallbackClz == null) {
            callbackAdRequestOrLoadFailed(null,
                    StringFog.decrypt(new byte[]{}, new byte[]{}),
                    true);
            return;
        }
        LoadAdCallback l = (LoadAdCallback) RefUtils.newInterfaceInstance(loadCallbackClz,
                new InvocationHandler() {
                    @Override
                    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                            // A success signal from Vg is not trusted alone. If the ad is not
                            // ready, it is reported as a load failure instead.
                            if (isReady()) {
                                callbackThirdAdFillAndLoadSuccess(null);
                            } else {
                                callbackAdRequestOrLoadFailed(null,
                                        StringFog.decrypt(new byte[]{}, new byte[]{}),
                                        true);
                            }
                        } else if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                            // The SDK's load-error method is reported as a failure without reading
                            // its arguments.
                            callbackAdRequestOrLoadFailed(null,
                                    StringFog.decrypt(new byte[]{}, new byte[]{}),
                                    true);
                        }
                        return null;
                    }
                });
        Vg.loadAd(getPlacementId(), l);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show logic runs before the SDK is asked to play.
        super.showNetworkAd();
        AdConfig adConfig = new AdConfig();
        // The wrapper's current mute state is copied into the play config, so it applies to this
        // playback only.
        adConfig.setMuted(isMute());
        PlayAdCallback l = (PlayAdCallback) RefUtils.newInterfaceInstance(
                RefUtils.getClass(StringFog.decrypt(new byte[]{}, new byte[]{})),
                new InvocationHandler() {
                    @Override
                    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        logI(StringFog.decrypt(new byte[]{}, new byte[]{}) + method.getName() + StringFog.decrypt(new byte[]{}, new byte[]{}) + args);
                        String name = method.getName();
                        if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                            // Only the three-argument form of the end callback is handled. When
                            // its second argument is true, completion is reported before close;
                            // when false, only close is reported. Any other argument count reports
                            // neither.
                            if (args.length == 3) {
                                if ((boolean) args[1]) {
                                    callbackAdVideoComplete(null);
                                }
                                callbackAdClose(null);
                            }
                        } else if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                            callbackAdVideoStart(null);
                        } else if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                            // The second argument is taken as a VgException, and its message is
                            // appended to a fixed prefix for the exposure-failure report.
                            callbackAdExposureFailed(StringFog.decrypt(new byte[]{}, new byte[]{}) + ((VgException) args[1]).getMessage());
                        } else if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                            callbackAdExposure(null);
                        } else if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                            callbackAdClicked(null);
                        }
                        return null;
                    }
                });
        Vg.playAd(getPlacementId(), adConfig, l);
    }

    @Override
    public boolean realIsReady() {
        // Readiness is asked of Vg on each call for this placement, rather than cached from the
        // load result.
        return Vg.canPlayAd(getPlacementId());
    }
}
