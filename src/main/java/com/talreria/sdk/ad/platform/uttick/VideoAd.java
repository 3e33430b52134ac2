/*
 * Runs full-screen video ads for AdVideoWrapBase through the UnityAds load and show calls.
 * createNetworkAd stores the placement id, and loadNetworkAd builds a proxy for the load listener
 * whose success and failure methods set the loaded flag and fire the load callbacks. showNetworkAd
 * builds a proxy for the show listener that maps its methods to the failure, start and exposure,
 * click, and complete and close callbacks. The listener interfaces are resolved by name at run
 * time, and each proxy handler picks its branch by comparing the called method's name.
 */
package com.talreria.sdk.ad.platform.uttick;

import android.app.Activity;

import com.apd.sdk.tick.ut.show.ads.IUnityAdsLoadListener;
import com.apd.sdk.tick.ut.show.ads.IUnityAdsShowListener;
import com.apd.sdk.tick.ut.show.ads.UnityAds;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class VideoAd extends AdVideoWrapBase {
    /**
     * Set only by createNetworkAd, so load and show need it to have run first.
     */
    private String placementId;
    /**
     * True between a successful load and the next show request or failed load; realIsReady returns
     * it.
     */
    private boolean loaded;

    @Override
    public void initSdk(String str, String str2, AdCallback adCallback) {
        // Passes the integration config's appKey; the second argument is not used.
        SdkIniter.init(getContext(), getIntegrationHandler().config.appKey, str, adCallback);
    }

    @Override
    public void createNetworkAd(final AdSize2 adSize2) throws Exception {
        this.placementId = getPlacementId();
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class cls = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // If the load listener interface cannot be found, the load fails at once and no request is
        // sent.
        if (cls == null) {
            callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
            return;
        }
        UnityAds.load(this.placementId, (IUnityAdsLoadListener) RefUtils.newInterfaceInstance(cls, new InvocationHandler() {
            @Override
            public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
                // i stays -1 unless a name matches, and -1 falls through every branch, so other
                // listener methods do nothing and return null.
                int i = -1;
                int hashCode = method.getName().hashCode();
                // The name's hash picks a candidate and equals confirms it, so a matching hash
                // alone never selects a branch.
                if (hashCode != -2144142920) {
                    if (hashCode == 668444706 && method.getName().equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        i = 0;
                    }
                } else if (method.getName().equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    i = 1;
                }
                if (i == 0) {
                    VideoAd.this.callbackThirdAdFillAndLoadSuccess(null);
                    // Set after the success callback, so realIsReady is still false while that
                    // callback runs.
                    VideoAd.this.loaded = true;
                } else if (i == 1) {
                    // Cleared before the failure callback, so realIsReady already returns false
                    // inside it.
                    VideoAd.this.loaded = false;
                    VideoAd.this.callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
                }
                return null;
            }
        }));
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        Activity activity = getActivity();
        Class cls = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // Showing needs both an activity and the show listener interface; otherwise an exposure
        // failure is reported and nothing is shown.
        if (activity == null || cls == null) {
            callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        UnityAds.show(getActivity(), this.placementId, (IUnityAdsShowListener) RefUtils.newInterfaceInstance(cls, new InvocationHandler() {
            @Override
            public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
                int i = -1;
                // Same hash-then-equals matching as the load listener, with four names mapped to i
                // values 0 to 3; any other name leaves i at -1 and does nothing.
                switch (method.getName().hashCode()) {
                    case -1276842896:
                        if (method.getName().equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                            i = 3;
                            break;
                        }
                        break;
                    case -1246973069:
                        if (method.getName().equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                            i = 0;
                            break;
                        }
                        break;
                    case 653241777:
                        if (method.getName().equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                            i = 2;
                            break;
                        }
                        break;
                    case 668249227:
                        if (method.getName().equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                            i = 1;
                            break;
                        }
                        break;
                }
                if (i == 0) {
                    // Appends the callback's first argument to the message, so this method must
                    // receive at least one argument.
                    VideoAd.this.callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}) + objArr[0]);
                } else if (i == 1) {
                    VideoAd.this.callbackAdVideoStart(null);
                    // A video start also counts as the exposure, reported in that order.
                    VideoAd.this.callbackAdExposure(null);
                } else if (i == 2) {
                    VideoAd.this.callbackAdClicked(null);
                } else if (i == 3) {
                    VideoAd.this.callbackAdVideoComplete(null);
                    // Completion reports the video as finished and then closes the ad.
                    VideoAd.this.callbackAdClose(null);
                }
                return null;
            }
        }));
        // Cleared once show is requested, so realIsReady is false until the next successful load.
        this.loaded = false;
    }

    @Override
    public boolean realIsReady() {
        return this.loaded;
    }
}
