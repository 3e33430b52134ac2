/*
 * Holds what the scan learned about one ad platform and builds objects from the stored classes.
 * AdManager, in the same package, writes the package-private name, version, config and class slots
 * directly. It calls createProvider once to obtain the provider, and later calls the static
 * createWrapper with one slot's class to get a configured wrapper. Both factories instantiate by
 * reflection and return null instead of throwing.
 */
package com.talreria.sdk.ad.base;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.model.Record;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;

public class AdPlatformHolder {
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    /**
     * Set from the provider's reported value; it is also the key under which AdManager stores this
     * holder.
     */
    String platformName;
    String versionName;
    Record dynamicConfig;
    /**
     * Each slot holds at most one class. It stays null when no listed class matched it, and a
     * later match overwrites an earlier one.
     */
    Class<?> splashPrimaryClass;
    Class<?> splashFallbackClass;
    Class<?> bannerPrimaryClass;
    Class<?> bannerFallbackClass;
    Class<?> interstitialPrimaryClass;
    Class<?> interstitialFallbackClass;
    Class<?> interstitialSecondaryClass;
    Class<?> nativeWrapClass;
    Class<?> videoPrimaryClass;
    Class<?> videoFallbackClass;
    /**
     * The provider class this holder was built for; fixed at construction.
     */
    private final Class<?> providerClass;

    public AdPlatformHolder(Class<?> clazz) {
        providerClass = clazz;
    }

    /**
     * Makes a new wrapper on every call through the no-argument constructor, then sets the
     * platform name and dynamic config before returning it. Any Throwable is logged, passed to
     * CoreUtils.handleExceptions and turned into null, including a missing constructor or a class
     * that is not a WrapADBase, because the cast is inside the try. A clazz rejected by
     * CoreUtils.isNotEmpty also yields null.
     */
    public static WrapADBase createWrapper(Class<?> clazz, String platformName, Record dynamicConfig) {
        if (CoreUtils.isNotEmpty(clazz)) {
            try {
                WrapADBase wrap = (WrapADBase) clazz.newInstance();
                if (CoreUtils.isNotEmpty(wrap)) {
                    wrap.setPlatformName(platformName);
                    wrap.setDynamicConfig(dynamicConfig);
                    return wrap;
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
                CoreUtils.handleExceptions(e);
            }
        }
        return null;
    }

    private String getPlatformName() {
        return platformName;
    }

    private AdPlatformHolder setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    private String getVersionName() {
        return versionName;
    }

    private AdPlatformHolder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    private Record getDynamicConfig() {
        return dynamicConfig;
    }

    private void setDynamicConfig(Record config) {
        dynamicConfig = config;
    }

    private Class<?> getBannerFallbackClass() {
        return bannerFallbackClass;
    }

    private void setBannerFallbackClass(Class<?> bannerFallbackClass) {
        this.bannerFallbackClass = bannerFallbackClass;
    }

    private Class<?> getNativeWrapClass() {
        return nativeWrapClass;
    }

    private void setNativeWrapClass(Class<?> nativeWrapClass) {
        this.nativeWrapClass = nativeWrapClass;
    }

    private Class<?> getInterstitialFallbackClass() {
        return interstitialFallbackClass;
    }

    private void setInterstitialFallbackClass(Class<?> interstitialFallbackClass) {
        this.interstitialFallbackClass = interstitialFallbackClass;
    }

    private Class<?> getSplashFallbackClass() {
        return splashFallbackClass;
    }

    private void setSplashFallbackClass(Class<?> splashFallbackClass) {
        this.splashFallbackClass = splashFallbackClass;
    }

    private Class<?> getVideoFallbackClass() {
        return videoFallbackClass;
    }

    private void setVideoFallbackClass(Class<?> videoFallbackClass) {
        this.videoFallbackClass = videoFallbackClass;
    }

    private Class<?> getSplashPrimaryClass() {
        return splashPrimaryClass;
    }

    private void setSplashPrimaryClass(Class<?> splashPrimaryClass) {
        this.splashPrimaryClass = splashPrimaryClass;
    }

    private Class<?> getBannerPrimaryClass() {
        return bannerPrimaryClass;
    }

    private void setBannerPrimaryClass(Class<?> bannerPrimaryClass) {
        this.bannerPrimaryClass = bannerPrimaryClass;
    }

    private Class<?> getInterstitialPrimaryClass() {
        return interstitialPrimaryClass;
    }

    private void setInterstitialPrimaryClass(Class<?> interstitialPrimaryClass) {
        this.interstitialPrimaryClass = interstitialPrimaryClass;
    }

    private Class<?> getVideoPrimaryClass() {
        return videoPrimaryClass;
    }

    private void setVideoPrimaryClass(Class<?> videoPrimaryClass) {
        this.videoPrimaryClass = videoPrimaryClass;
    }

    private Class<?> getInterstitialSecondaryClass() {
        return interstitialSecondaryClass;
    }

    private void setInterstitialSecondaryClass(Class<?> interstitialSecondaryClass) {
        this.interstitialSecondaryClass = interstitialSecondaryClass;
    }

    /**
     * Creates a new provider on each call. A failure, including a class that is not an
     * ADPlatformInfoProvider, only prints a stack trace and returns null, so the caller must cope
     * with null.
     */
    public final ADPlatformInfoProvider createProvider() {
        if (CoreUtils.isNotEmpty(providerClass)) {
            try {
                Object instance = providerClass.newInstance();
                if (CoreUtils.isNotEmpty(instance)) {
                    return (ADPlatformInfoProvider) instance;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
