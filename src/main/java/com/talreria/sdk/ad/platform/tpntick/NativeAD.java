/*
 * Wraps a native ad held by NativeADHelper. createNetworkAd creates the helper with the placement
 * id and a callback that maps load, failure, click, exposure, exposure failure and close to the
 * base class. Loading, the text getters, binding and destroy reach helper.nativeAd through
 * reflection, while the URL getters go through the helper. Everything else dereferences helper, so
 * createNetworkAd must run first.
 */
package com.talreria.sdk.ad.platform.tpntick;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.core.utils.RefUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAD extends AdNativeWrapBase {
    
    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        this.helper = new NativeADHelper(getPlacementId(), new NativeADHelper.NativeCallback() {
            @Override
            public void onAdLoaded() {
                callbackThirdAdFillAndLoadSuccess(null);
            }
            @Override
            public void onAdFailed(String postfix) {
                // The failure reason from the helper becomes the message, with true as the flag.
                callbackAdRequestOrLoadFailed(null,postfix,true);
            }
            @Override
            public void onAdClicked(String params) {
                callbackAdClicked(null);
            }
            @Override
            public void onAdExposed() {
                callbackAdExposure(null);
            }
            @Override
            public void onExposureFailed(String postfix) {
                callbackAdExposureFailed(postfix);
            }
            @Override
            public void onAdClosed() {
                callbackAdClose(null);
            }
        });
    }

    @Override
    public void loadNetworkAd() throws Exception {
        NativeADHelper mHelper = helper;
        // The load method is looked up on a class resolved by name and invoked on the helper's
        // nativeAd.
        RefUtils.getMethod(RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{})), StringFog.a(new byte[]{}, new byte[]{})).invoke(mHelper.nativeAd);
    }

    @Override
    public void initSdk(String adNetworkAppId, final String adNetworkAppKey, final AdCallback adCallback) {
        // The app id and key parameters are ignored. Only the platform config's initParams reach
        // SDKIniter.
        SDKIniter.initAdSdk(getIntegrationHandler().platformConfig.initParams,adCallback);
    }

    @Override
    public String realGetIconUrl() throws Exception {
        return helper.getIconUrl();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return helper.getImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        NativeADHelper mHelper = helper;
        // The reflective getter's result is turned into a string, so a null result throws instead
        // of returning null. The same holds for the title and action text below.
        return mHelper.nativeAd.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}), new Class[0]).invoke(mHelper.nativeAd, new Object[0]).toString();
    }

    @Override
    public String realGetTitle() throws Exception {
        NativeADHelper mHelper = helper;
        return mHelper.nativeAd.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}), new Class[0]).invoke(mHelper.nativeAd, new Object[0]).toString();
    }

    @Override
    public String realGetActionText() throws Exception {
        NativeADHelper mHelper = helper;
        return mHelper.nativeAd.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}), new Class[0]).invoke(mHelper.nativeAd, new Object[0]).toString();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer adContainerView, List<View> list) throws Exception {
        NativeADHelper mHelper = helper;
        // The network binds the container and the clickable views in one reflective call.
        mHelper.nativeAd.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}), View.class, List.class).invoke(mHelper.nativeAd, adContainerView, list);
        this.clickViews = list;
        // A null list is replaced with an empty one, so clickViews is never null.
        if (this.clickViews == null) {
            this.clickViews = new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        NativeADHelper mHelper = helper;
        // The base class teardown runs first. Then a no-argument method is invoked on the helper's
        // nativeAd.
        mHelper.nativeAd.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}), new Class[0]).invoke(mHelper.nativeAd, new Object[0]);
    }

    /**
     * A fixed prefix plus this object's hashCode, so each instance gets its own string.
     */
    private final String tag = StringFog.a(new byte[]{}, new byte[]{}) + hashCode();

    /**
     * Null until createNetworkAd assigns it.
     */
    private NativeADHelper helper;

    
    private List<View> clickViews = new ArrayList<>();

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        // No video controller is offered, and realIsVideoADType below always reports false.
        return null;
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        return false;
    }

}
