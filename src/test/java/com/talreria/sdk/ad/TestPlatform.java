package com.talreria.sdk.ad;

import android.view.View;

import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdManager;
import com.talreria.sdk.ad.base.AdPlatformHolder;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.model.DefaultRecord;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A platform of the tests: wrappers that fill at once, registered with AdManager as a platform SDK is. */
public final class TestPlatform {
    public static final String NAME = "testnet";

    public static class Interstitial extends AdInterstitialWrapBase {
        @Override protected void initSdk(String appId, String appKey, AdCallback callback) { callback.onComplete(); }
        @Override protected void createNetworkAd(AdSize2 adSize) {}
        @Override protected void loadNetworkAd() { callbackThirdAdFillAndLoadSuccess(null); }
        @Override protected void showNetworkAd() { callbackAdExposure(null); }
        @Override protected boolean realIsReady() { return true; }
        @Override protected boolean isVideo() { return false; }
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
        @Override protected View getAdView() { return new View(getContext()); }
    }

    public static void register() throws Exception {
        AdPlatformHolder holder = new AdPlatformHolder(TestPlatform.class);
        set(holder, "platformName", NAME);
        set(holder, "dynamicConfig", new DefaultRecord() {
            @Override public String getTag() { return NAME; }
            @Override public String getName() { return TestPlatform.class.getName(); }
        });
        set(holder, "interstitialPrimaryClass", Interstitial.class);
        set(holder, "videoFallbackClass", Video.class);
        set(holder, "bannerFallbackClass", Banner.class);
        Field map = AdManager.class.getDeclaredField("infoHolderMap");
        map.setAccessible(true);
        ((Map<String, AdPlatformHolder>) map.get(AdManager.getInstance())).put(NAME, holder);
    }

    private static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** A waterfall with one entry per platform name, as a slot's configuration gives it. */
    public static AdWaterfall waterfall(String... platforms) {
        AdWaterfall waterfall = new AdWaterfall(null);
        for (String platform : platforms) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("platform", platform);
            item.put("placement_id", "placement-" + platform);
            waterfall.handlers.add(new APADIntegrationHandler("session", "slot", null, item, null));
        }
        return waterfall;
    }

    public static void load(APBaseAD ad, AdWaterfall waterfall) {
        ad.load(waterfall);
    }

    /** A listener of the given type that writes the names of the calls it gets. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
    }

    private TestPlatform() {}
}
