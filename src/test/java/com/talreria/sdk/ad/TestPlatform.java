/*
 * Stands in for a network SDK in the tests: small wrapper subclasses whose init completes at once,
 * whose load reports fill synchronously and whose show reports an exposure, so a waterfall runs
 * with no real network. register puts two of these platforms into AdManager's infoHolderMap by
 * reflection, which is how load finds the wrapper class for a waterfall entry. waterfall builds
 * handlers by platform name, load starts an ad on them, current exposes the handler whose wrapper
 * the tests drive, and recorder makes listeners that log the names of the calls they get.
 */
package com.talreria.sdk.ad;

import android.view.View;

import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdManager;
import com.talreria.sdk.ad.base.AdPlatformHolder;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.core.model.DefaultRecord;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A platform of the tests: wrappers that fill at once, registered with AdManager as a platform SDK is. */
public final class TestPlatform {
    /**
     * Platform name under which the filling interstitial is registered; waterfall entries naming
     * it load TestPlatform.Interstitial.
     */
    public static final String NAME = "testnet";
    /**
     * Platform name for EmptyInterstitial; every other format it serves uses the same wrappers as
     * NAME.
     */
    public static final String EMPTY = "emptynet";

    public static class Interstitial extends AdInterstitialWrapBase {
        /**
         * Completing the callback at once lets load go straight on to creating and loading the
         * network ad.
         */
        @Override protected void initSdk(String appId, String appKey, AdCallback callback) { callback.onComplete(); }
        @Override protected void createNetworkAd(AdSize2 adSize) {}
        /**
         * Fill is reported inside the load call itself, with nothing posted or delayed.
         */
        @Override protected void loadNetworkAd() { callbackThirdAdFillAndLoadSuccess(null); }
        @Override protected void showNetworkAd() { callbackAdExposure(null); }
        /**
         * Always ready, so readiness after a fill rests only on the base class's own state.
         */
        @Override protected boolean realIsReady() { return true; }
        @Override protected boolean isVideo() { return false; }
    }

    /** A network that has nothing to serve. */
    public static class EmptyInterstitial extends Interstitial {
        /**
         * Reports a failed load with a "no fill" message instead of a fill; the tests see this end
         * the waterfall without waiting for its timeout.
         */
        @Override protected void loadNetworkAd() { callbackAdRequestOrLoadFailed(null, "no fill", true); }
    }

    public static class Video extends AdVideoWrapBase {
        @Override protected void initSdk(String appId, String appKey, AdCallback callback) { callback.onComplete(); }
        @Override protected void createNetworkAd(AdSize2 adSize) {}
        @Override protected void loadNetworkAd() { callbackThirdAdFillAndLoadSuccess(null); }
        @Override protected void showNetworkAd() { callbackAdExposure(null); }
        @Override protected boolean realIsReady() { return true; }
    }

    public static class Banner extends AdBannerWrapBase {
        @Override protected void initSdk(String appId, String appKey, AdCallback callback) { callback.onComplete(); }
        @Override protected void createNetworkAd(AdSize2 adSize) {}
        @Override protected void loadNetworkAd() { callbackThirdAdFillAndLoadSuccess(null); }
        /**
         * Each call gives a new, empty view built on the wrapper's context; the banner test checks
         * that one view lands in its container.
         */
        @Override protected View getAdView() { return new View(getContext()); }
    }

    public static class Native extends AdNativeWrapBase {
        @Override protected void initSdk(String appId, String appKey, AdCallback callback) { callback.onComplete(); }
        @Override protected void createNetworkAd(AdSize2 adSize) {}
        @Override protected void loadNetworkAd() { callbackThirdAdFillAndLoadSuccess(null); }
        @Override protected String realGetIconUrl() { return "icon"; }
        @Override protected String realGetImageUrl() { return "image"; }
        @Override protected String realGetDesc() { return "desc"; }
        @Override protected String realGetTitle() { return "title"; }
        @Override protected String realGetActionText() { return "action"; }
        @Override protected boolean realIsVideoADType() { return false; }
        @Override protected APNativeVideoController realGetVideoController() { return null; }
        /**
         * Binding reports the exposure, which the native test sees as onAPAdNativePresentSuccess.
         */
        @Override protected void realBindAdToView(APAdNativeAdContainer container, List<View> views) {
            callbackAdExposure(null);
        }
    }

    public static class Splash extends AdSplashWrapBase {
        @Override protected void initSdk(String appId, String appKey, AdCallback callback) { callback.onComplete(); }
        @Override protected void createNetworkAd(AdSize2 adSize) {}
        @Override protected void loadNetworkAd() { callbackThirdAdFillAndLoadSuccess(null); }
        @Override protected View getAdView() { return getSplashRootView(); }
        /**
         * Calls the base show first, then puts one view into the ad container, starts the
         * countdown the splash test waits for and reports the exposure, in that order.
         */
        @Override public void showNetworkAd() throws Exception {
            super.showNetworkAd();
            getAdContainerView().addView(new View(getContext()));
            startTimer();
            callbackAdExposure(null);
        }
    }

    /**
     * Both platforms must be registered before any load names them; tests call this in their
     * setup.
     */
    public static void register() throws Exception {
        register(NAME, Interstitial.class);
        register(EMPTY, EmptyInterstitial.class);
    }

    private static void register(String name, Class<?> interstitial) throws Exception {
        // The holder gets TestPlatform.class and its fields are then written by reflection, which
        // is the only way these tests fill them.
        AdPlatformHolder holder = new AdPlatformHolder(TestPlatform.class);
        set(holder, "platformName", name);
        set(holder, "dynamicConfig", new DefaultRecord() {
            @Override public String getTag() { return name; }
            @Override public String getName() { return TestPlatform.class.getName(); }
        });
        set(holder, "interstitialPrimaryClass", interstitial);
        set(holder, "videoFallbackClass", Video.class);
        set(holder, "bannerFallbackClass", Banner.class);
        set(holder, "nativeWrapClass", Native.class);
        set(holder, "splashFallbackClass", Splash.class);
        // infoHolderMap is private in AdManager, so the holder is put into the singleton's map by
        // reflection, keyed by platform name; a second register of the same name replaces the
        // first.
        Field map = AdManager.class.getDeclaredField("infoHolderMap");
        map.setAccessible(true);
        ((Map<String, AdPlatformHolder>) map.get(AdManager.getInstance())).put(name, holder);
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, so every field
        // name given must be declared on AdPlatformHolder itself.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** A waterfall with one entry per platform name, as a slot's configuration gives it. */
    public static AdWaterfall waterfall(String... platforms) {
        // Starts from an empty waterfall and adds one handler per name, in the order the names are
        // given.
        AdWaterfall waterfall = new AdWaterfall(null);
        for (String platform : platforms) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("platform", platform);
            item.put("placement_id", "placement-" + platform);
            // Each handler is built with session "session" and slot "slot" and a config map
            // holding only "platform" and "placement_id".
            waterfall.handlers.add(new APADIntegrationHandler("session", "slot", null, item, null));
        }
        return waterfall;
    }

    public static void load(APBaseAD ad, AdWaterfall waterfall) {
        // Loads on the given waterfall instead of one read from the slot's configuration, so no
        // server config is needed.
        ad.load(waterfall);
    }

    public static APADIntegrationHandler current(APBaseAD ad) {
        // The handler the ad's loader is on now; its wrapper fields are where the tests fire
        // network callbacks.
        return ad.adLoader.getCurrentHandler();
    }

    /** A listener of the given type that writes the names of the calls it gets. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        // A dynamic proxy of the interface: each call appends the method's name to calls and
        // returns null, so one list records the order across all listener methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
    }

    /**
     * Only static members, so instances are never made.
     */
    private TestPlatform() {}
}
