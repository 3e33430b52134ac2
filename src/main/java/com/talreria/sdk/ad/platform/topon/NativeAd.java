/*
 * Wraps the ATNative loader in AdNativeWrapBase. createNetworkAd builds the loader with a listener
 * proxy that dispatches by method name. loadNetworkAd sends the request, and the load callback
 * stores the loader's NativeAd in nativeAd. Every realGet* getter reads that ad through
 * getNativeMaterial. realBindAdToView nests the container's views inside an ATNativeAdView and a
 * tagged FrameLayout, renders and prepares the ad with the clickable views, and registers an event
 * listener. That listener maps exposure, click, video start and video complete to the base
 * callbacks.
 */
package com.talreria.sdk.ad.platform.topon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.core.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NativeAd extends AdNativeWrapBase {

    /**
     * Created in createNetworkAd. While it is null, loadNetworkAd does nothing.
     */
    private ATNative nativeAdLoader;
    /**
     * Taken from the loader in the load callback, even when the ready check fails. The getters and
     * realBindAdToView all dereference it.
     */
    private com.anythink.nativead.api.NativeAd nativeAd;

    /**
     * Hash codes of the existing ad view's children, recorded during the latest bind. The list is
     * cleared at the start of each bind, so entries never build up across binds.
     */
    private final List<Integer> impressionViewIds = new ArrayList<>();

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        // Listener is a dynamic proxy; callbacks are dispatched by method name
        ATNativeNetworkListener atNativeNetworkListener = (ATNativeNetworkListener) ReflectUtils.proxyOf(ATNativeNetworkListener.class).create((proxy, method, args) -> {
            logD(StringFog.decode(new byte[]{}, new byte[]{}) + method.getName() + StringFog.decode(new byte[]{}, new byte[]{}) + args);
            String name = method.getName();
            if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                // A load counts as a success only when the loader reports ready and also returns a
                // non-null ad. Otherwise a failure with a fixed message is sent, with false as the
                // flag.
                boolean ready = nativeAdLoader.checkAdStatus().isReady();
                nativeAd = nativeAdLoader.getNativeAd();
                if (!ready || null == nativeAd) {
                    callbackAdRequestOrLoadFailed(null, StringFog.decode(new byte[]{}, new byte[]{}), false);
                } else {
                    callbackThirdAdFillAndStartLoad(null);
                    callbackAdLoadSuccess(null);
                }
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                // The first argument is cast to AdError, and its code and description become the
                // failure message.
                AdError adError = (AdError) args[0];
                callbackAdRequestOrLoadFailed(null, StringFog.decode(new byte[]{}, new byte[]{}) + adError.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + adError.getDesc(), false);
            }
            // Every listener method returns null, including names matched by neither branch.
            return null;
        });
        nativeAdLoader = new ATNative(getContext(), getPlacementId(), atNativeNetworkListener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        if (null != nativeAdLoader) {
            // The base class must call this after createNetworkAd, or the request is silently
            // skipped.
            nativeAdLoader.makeAdRequest();
        }
    }

    @Override
    public void initSdk(String platformName, String versionName, AdCallback adCallback) {
        // The platform name and version name are passed to SdkUtils as its second and third
        // arguments.
        SdkUtils.init(getContext(), platformName, versionName, adCallback);
    }

    @Override
    public String realGetIconUrl() throws Exception {
        // Precondition: a load has filled nativeAd. Otherwise getNativeMaterial returns null, this
        // call throws, and the exception reaches the caller through the throws clause.
        return getNativeMaterial().getIconImageUrl();
    }

    /**
     * Returns the loaded ad's material, or null when no ad has been stored yet.
     */
    private ATNativeMaterial getNativeMaterial() {
        if (nativeAd != null) {
            return nativeAd.getAdMaterial();
        }
        return null;
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return getNativeMaterial().getMainImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        return getNativeMaterial().getDescriptionText();
    }

    @Override
    public String realGetTitle() throws Exception {
        return getNativeMaterial().getTitle();
    }

    @Override
    public String realGetActionText() throws Exception {
        return getNativeMaterial().getCallToActionText();
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        // Objects.equals lets a null ad type compare as false instead of throwing. Only the
        // material itself must be non-null.
        return Objects.equals(getNativeMaterial().getAdType(), StringFog.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer container, List<View> clickableViews) throws Exception {
        // Cleared first so the ids describe only this bind.
        impressionViewIds.clear();
        int childCount = container.getChildCount();
        List<View> otherViews = new ArrayList<>(childCount);
        ATNativeAdView atNativeAdView = null;
        FrameLayout realContainer = null;
        // Each direct child is classified. A ViewGroup carrying the tag becomes realContainer. An
        // ATNativeAdView is kept, its children's hashes are recorded, and its tagged child is
        // found. Anything else is collected in otherViews to be moved.
        for (int i = 0; i < childCount; i++) {
            if ((container.getChildAt(i) instanceof ViewGroup)) {
                ViewGroup childAt = (ViewGroup) container.getChildAt(i);
                // A previously bound container is recognised by its tag
                if (StringFog.decode(new byte[]{}, new byte[]{}).equals(childAt.getTag())) {
                    realContainer = (FrameLayout) childAt;
                } else if (!(childAt instanceof ATNativeAdView)) {
                    otherViews.add(childAt);
                } else {
                    atNativeAdView = (ATNativeAdView) childAt;
                    for (int j = 0; j < childAt.getChildCount(); j++) {
                        impressionViewIds.add(childAt.getChildAt(j).hashCode());
                        // an earlier bind put the tagged container inside the ad view
                        if (StringFog.decode(new byte[]{}, new byte[]{}).equals(childAt.getChildAt(j).getTag())) {
                            realContainer = (FrameLayout) childAt.getChildAt(j);
                        }
                    }
                }
            } else {
                // getChildAt returns a View, so this test only skips null children.
                if (container.getChildAt(i) instanceof View) {
                    otherViews.add(container.getChildAt(i));
                }
            }
        }
        // On a first bind no ad view exists yet. The container is emptied before the views are
        // re-added, because Android rejects adding a view that still has a parent. The old
        // children move into a new tagged FrameLayout inside a match_parent ATNativeAdView. On a
        // later bind the existing pair is reused.
        if (atNativeAdView == null) {
            container.removeAllViews();
            atNativeAdView = new ATNativeAdView(getContext());
            realContainer = new FrameLayout(getContext());
            realContainer.setTag(StringFog.decode(new byte[]{}, new byte[]{}));
            container.addView(atNativeAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            for (View otherView : otherViews) {
                realContainer.addView(otherView);
            }
            atNativeAdView.addView(realContainer);
        }
        ATNativePrepareInfo atNativePrepareInfo = new ATNativePrepareInfo();
        // Rendering into the ad view and inner container must come before prepare, which registers
        // clicks on clickableViews.
        nativeAd.renderAdContainer(atNativeAdView, realContainer);
        atNativePrepareInfo.setClickViewList(clickableViews);
        nativeAd.prepare(atNativeAdView, atNativePrepareInfo);


        // Built for each bind. As with the load listener, names that match no branch only log and
        // return null.
        ATNativeEventExListener atNativeEventExListener = (ATNativeEventExListener) ReflectUtils.proxyOf(ATNativeEventExListener.class).create((proxy, method, args) -> {
            logD(StringFog.decode(new byte[]{}, new byte[]{}) + method.getName() + StringFog.decode(new byte[]{}, new byte[]{}) + args);
            String name = method.getName();
            if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                callbackAdExposure(null);
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                callbackAdClicked(null);
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                callbackAdVideoStart(null);
            } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                callbackAdVideoComplete(null);
            }
            return null;
        });
        // Set after prepare, so events from the prepared view reach these callbacks.
        nativeAd.setNativeEventListener(atNativeEventExListener);
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        // No video controller is offered for this network.
        return null;
    }
}
