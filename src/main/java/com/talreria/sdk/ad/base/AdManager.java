/*
 * Discovers ad platforms once and hands out ad wrapper objects for them. The private constructor
 * of the eagerly built singleton probes a list of provider class names, creates each provider that
 * exists, and stores its name, version, dynamic config and wrap classes in an AdPlatformHolder
 * keyed by platform name. getWrappedAD routes by ad type to one of five lookups, and each picks a
 * class from the holder by placement and builds a fresh wrapper through
 * AdPlatformHolder.createWrapper. getSupportedPlatforms reads the same map to report which
 * platforms have a class for a type.
 */
package com.talreria.sdk.ad.base;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.base.annotations.Feature;
import com.talreria.sdk.ad.base.annotations.Internal;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AdManager {
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    /**
     * Built during class initialisation, so the platform scan runs exactly once, before
     * getInstance can return.
     */
    private static final AdManager instance = new AdManager();
    private final List<String> allSupportedADPlatformInfoProviderClasses = Arrays.asList(new String[]{});
    /**
     * Filled only by the constructor's scan and read afterwards. A later provider reporting the
     * same platform name replaces the earlier holder.
     */
    private final HashMap<String, AdPlatformHolder> infoHolderMap = new HashMap<>(allSupportedADPlatformInfoProviderClasses.size());

    private AdManager() {
        analyseAllSupportedADPlatforms();
    }

    public static AdManager getInstance() {
        return instance;
    }

    private static final String buildNotSupportErrorMsg(String platformName, APAdType adType, String placement) {
        return StringFog.a(new byte[]{}, new byte[]{}) + adType.value
                + StringFog.a(new byte[]{}, new byte[]{}) + placement + StringFog.a(new byte[]{}, new byte[]{}) + platformName + StringFog.a(new byte[]{}, new byte[]{});
    }

    /**
     * A listed class that does not exist is skipped silently. Each wrap class from getClasses is
     * instantiated once only for the instanceof tests, and only the Class is kept. A failure in
     * one wrap class is logged and the loop continues. A failure in the provider itself is caught
     * by the outer handler, so the remaining names are still scanned.
     */
    private void analyseAllSupportedADPlatforms() {
        for (String className : allSupportedADPlatformInfoProviderClasses) {
            try {
                if (CoreUtils.isClassExist(className)) {
                    Class<?> clz = RefUtils.getClass(className);
                    if (CoreUtils.isNotEmpty(clz)) {
                        final AdPlatformHolder holder = new AdPlatformHolder(clz);

                        // createProvider returns null on failure. The next call then throws, and
                        // the outer catch logs this class name, so no holder is stored.
                        ADPlatformInfoProvider provider = holder.createProvider();

                        holder.platformName = provider.getPlatformName();
                        holder.versionName = provider.getVersionName();
                        holder.dynamicConfig = provider.getDynamicConfig();
                        Class<?>[] classes = provider.getClasses();
                        LogUtils.d(TAG, StringFog.a(new byte[]{}, new byte[]{}) + holder.platformName + StringFog.a(new byte[]{}, new byte[]{}) + holder.versionName + StringFog.a(new byte[]{}, new byte[]{}) + holder.dynamicConfig);
                        // A null or empty array still leads to a registered holder with every slot
                        // null, so the platform is listed for no type and every lookup yields
                        // null.
                        if (classes != null && classes.length > 0) {
                            // Sort each wrap class into its slot by wrap type and annotation
                            for (Class<?> clazz : classes) {
                                try {
                                    // Each wrap class needs an accessible no-argument constructor.
                                    // The branches are tested in order and the first match wins. A
                                    // class matching none is ignored, and a later class for a slot
                                    // overwrites an earlier one.
                                    Object wrap = clazz.newInstance();
                                    // Splash, banner and video share one rule: a class with
                                    // @Feature becomes the primary class and any other becomes the
                                    // fallback.
                                    if (wrap instanceof AdSplashWrapBase) {
                                        Feature annotation = clazz.getAnnotation(Feature.class);
                                        if (annotation != null) {
                                            holder.splashPrimaryClass = clazz;
                                        } else {
                                            holder.splashFallbackClass = clazz;
                                        }
                                    }
                                    else if (wrap instanceof AdNativeWrapBase) {
                                        holder.nativeWrapClass = clazz;
                                    }
                                    else if (wrap instanceof AdBannerWrapBase) {
                                        Feature annotation = clazz.getAnnotation(Feature.class);
                                        if (annotation != null) {
                                            holder.bannerPrimaryClass = clazz;
                                        } else {
                                            holder.bannerFallbackClass = clazz;
                                        }
                                    }
                                    else if (wrap instanceof AdInterstitialWrapBase) {
                                        Feature annotation = clazz.getAnnotation(Feature.class);
                                        if (annotation != null) {
                                            holder.interstitialPrimaryClass = clazz;
                                        } else {
                                            // Only interstitial has three slots. @Feature is
                                            // checked first, so a class carrying both annotations
                                            // lands in the primary slot.
                                            Internal fbWrap = clazz.getAnnotation(Internal.class);
                                            if (fbWrap != null) {
                                                holder.interstitialSecondaryClass = clazz;
                                            } else {
                                                holder.interstitialFallbackClass = clazz;
                                            }
                                        }
                                    }
                                    else if (wrap instanceof AdVideoWrapBase) {
                                        Feature annotation = clazz.getAnnotation(Feature.class);
                                        if (annotation != null) {
                                            holder.videoPrimaryClass = clazz;
                                        } else {
                                            holder.videoFallbackClass = clazz;
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}) + holder.platformName, e);
                                    CoreUtils.handleExceptions(e);
                                }
                            }
                        }
                        // Stored even if some wrap classes failed above; those slots just stay
                        // null.
                        infoHolderMap.put(holder.platformName, holder);
                    }
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}) + className, e);
            }
        }
    }

    /**
     * Every lookup returns null for an unknown platform after logging. It also returns null when
     * the chosen slot is empty or createWrapper fails, and it never falls back from an empty
     * primary slot to the fallback slot.
     */
    private AdVideoWrapBase getAdVideo(String platformName, String placement) {
        AdPlatformHolder holder = infoHolderMap.get(platformName);
        if (holder == null) {
            LogUtils.v(TAG, buildNotSupportErrorMsg(platformName, APAdType.VIDEO, placement));
            return null;
        }
        Class<?> clazz;
        // Only a placement exactly equal to this fixed string selects the primary class; every
        // other placement gets the fallback class.
        if (StringFog.a(new byte[]{}, new byte[]{}).equals(placement)) {
            clazz = holder.videoPrimaryClass;
        } else {
            clazz = holder.videoFallbackClass;
        }
        return (AdVideoWrapBase) AdPlatformHolder.createWrapper(clazz, holder.platformName, holder.dynamicConfig);
    }

    private AdBannerWrapBase getAdBanner(String platformName, String placement) {
        AdPlatformHolder holder = infoHolderMap.get(platformName);
        if (holder == null) {
            LogUtils.v(TAG, buildNotSupportErrorMsg(platformName, APAdType.BANNER, placement));
            return null;
        }
        Class<?> clazz;
        // A placement exactly equal to the NATIVE type's value selects the primary banner class;
        // any other placement gets the fallback class.
        if (APAdType.NATIVE.value.equals(placement)) {
            clazz = holder.bannerPrimaryClass;
        } else {
            clazz = holder.bannerFallbackClass;
        }
        return (AdBannerWrapBase) AdPlatformHolder.createWrapper(clazz, holder.platformName, holder.dynamicConfig);
    }

    /**
     * 获取插屏能力
     *
     * @param platformName 平台名称
     * @param placement    广告位
     * @return 插屏wrap
     */
    private AdInterstitialWrapBase getAdInterstitial(String platformName, String placement) {
        AdPlatformHolder holder = infoHolderMap.get(platformName);
        if (holder == null) {
            LogUtils.v(TAG, buildNotSupportErrorMsg(platformName, APAdType.INTERSTITIAL, placement));
            return null;
        }
        Class<?> clazz;
        // The checks run in order: an exact match selects the secondary class, then containment of
        // the second fixed string selects the primary class, and every other placement falls back.
        // The placement is non-null here because getWrappedAD checks it.
        if (StringFog.a(new byte[]{}, new byte[]{}).equals(placement)) {
            clazz = holder.interstitialSecondaryClass;
        } else if (placement.contains(StringFog.a(new byte[]{}, new byte[]{}))) {
            clazz = holder.interstitialPrimaryClass;
        } else {
            clazz = holder.interstitialFallbackClass;
        }
        return (AdInterstitialWrapBase) AdPlatformHolder.createWrapper(clazz, holder.platformName, holder.dynamicConfig);
    }

    private AdNativeWrapBase getAdNative(String platformName) {
        AdPlatformHolder holder = infoHolderMap.get(platformName);
        if (holder == null) {
            APAdType nativeType = APAdType.NATIVE;
            // Native has no placement choice, so the log uses the enum constant name in place of
            // one.
            LogUtils.d(TAG, buildNotSupportErrorMsg(platformName, nativeType, nativeType.name()));
            return null;
        }
        return (AdNativeWrapBase) AdPlatformHolder.createWrapper(holder.nativeWrapClass, holder.platformName, holder.dynamicConfig);
    }

    private AdSplashWrapBase getAdSplash(String platformName, String placement) {
        AdPlatformHolder holder = infoHolderMap.get(platformName);
        if (holder == null) {
            LogUtils.d(TAG, buildNotSupportErrorMsg(platformName, APAdType.SPLASH, placement));
            return null;
        }
        Class<?> clazz;
        if (APAdType.NATIVE.value.equals(placement)) {
            clazz = holder.splashPrimaryClass;
        } else {
            clazz = holder.splashFallbackClass;
        }
        return (AdSplashWrapBase) AdPlatformHolder.createWrapper(clazz, holder.platformName, holder.dynamicConfig);
    }

    /**
     * Returns null if any argument is null, if the type has no case here, or if the lookup finds
     * nothing. For NATIVE, positionID is only null-checked. Each non-null result is a new instance
     * that carries the platform name and dynamic config.
     */
    public WrapADBase getWrappedAD(final String platformName, final String positionID, final APAdType adType) {
        WrapADBase ret = null;
        if (platformName != null && positionID != null && adType != null) {
            switch (adType) {
                case SPLASH:
                    ret = getAdSplash(platformName, positionID);
                    break;
                case NATIVE:
                    ret = getAdNative(platformName);
                    break;
                case BANNER:
                    ret = getAdBanner(platformName, positionID);
                    break;
                case INTERSTITIAL:
                    ret = getAdInterstitial(platformName, positionID);
                    break;
                case VIDEO:
                    ret = getAdVideo(platformName, positionID);
                    break;
            }
        }
        return ret;
    }

    /**
     * Result order follows HashMap iteration and is unspecified. A null adType matches no branch,
     * so the result is empty. If an exception occurs, it is logged and the names gathered so far
     * are returned.
     */
    public List<String> getSupportedPlatforms(final APAdType adType) {
        List<String> result = new ArrayList<>();
        try {
            for (AdPlatformHolder entry : infoHolderMap.values()) {
                LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + entry.platformName);
                String platformName = null;
                if (adType == APAdType.SPLASH && (entry.splashFallbackClass != null || entry.splashPrimaryClass != null)) {
                    platformName = entry.platformName;
                } else if (adType == APAdType.NATIVE && (entry.nativeWrapClass != null)) {
                    platformName = entry.platformName;
                } else if (adType == APAdType.INTERSTITIAL && (entry.interstitialFallbackClass != null || entry.interstitialPrimaryClass != null || entry.interstitialSecondaryClass != null)) {
                    platformName = entry.platformName;
                } else if (adType == APAdType.BANNER && (entry.bannerFallbackClass != null || entry.bannerPrimaryClass != null)) {
                    platformName = entry.platformName;
                } else if ((adType == APAdType.VIDEO) && (entry.videoFallbackClass != null || entry.videoPrimaryClass != null)) {
                    platformName = entry.platformName;
                }
                if (CoreUtils.isNotEmpty(platformName)) {
                    result.add(platformName);
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
        }
        return result;
    }
}
