/*
 * Stand-in for the ironSource ad SDK (com.ironsource.mediationsdk, com.unity3d.ironsourceads): a plain
 * replacement of the outside ad service with only the members that the plug-in calls. Demand-only loads with a non-empty instance id call back loaded (an
 * empty one fails); show calls back opened, then rewarded for rewarded video, then closed, or show
 * failed when nothing is loaded for the instance. Callbacks arrive on the main looper.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {
    private static final Handler s_mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> s_loadedInterstitials = new HashSet<>();
    private static final Set<String> s_loadedRewardedVideos = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> s_banners = new HashMap<>();
    private static ISDemandOnlyInterstitialListener s_interstitialListener;
    private static ISDemandOnlyRewardedVideoListener s_rewardedVideoListener;
    private static boolean s_consent;

    /**
     * Only stored; nothing here reads it, whereas the real SDK forwards consent to its networks.
     */
    public static void setConsent(boolean consent) {
        s_consent = consent;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        s_interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        s_rewardedVideoListener = listener;
    }

    /**
     * Any non-empty id loads at once without a network request, unlike the real SDK, which fetches
     * an ad and can report no fill.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        s_mainHandler.post(() -> {
            if (IsEmpty(instanceId)) {
                s_interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError("No instance id"));
                return;
            }
            s_loadedInterstitials.add(instanceId);
            s_interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        s_mainHandler.post(() -> {
            if (!s_loadedInterstitials.remove(instanceId)) {
                s_interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError("No ad loaded"));
                return;
            }
            s_interstitialListener.onInterstitialAdOpened(instanceId);
            s_interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        s_mainHandler.post(() -> {
            if (IsEmpty(instanceId)) {
                s_rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError("No instance id"));
                return;
            }
            s_loadedRewardedVideos.add(instanceId);
            s_rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    /**
     * Here the reward fires on every show, unlike the real SDK, where it depends on the viewer
     * finishing the video.
     */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        s_mainHandler.post(() -> {
            if (!s_loadedRewardedVideos.remove(instanceId)) {
                s_rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError("No ad loaded"));
                return;
            }
            s_rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            s_rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
            s_rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        });
    }

    /**
     * The size argument is ignored and the banner is a bare View with no ad content, unlike the
     * real SDK.
     */
    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout banner, String instanceId) {
        s_mainHandler.post(() -> {
            ISDemandOnlyBannerListener listener = banner.getBannerDemandOnlyListener();
            if (IsEmpty(instanceId)) {
                if (listener != null) {
                    listener.onBannerAdLoadFailed(instanceId, new IronSourceError("No instance id"));
                }
                return;
            }
            banner.setInstanceId(instanceId);
            s_banners.put(instanceId, banner);
            if (listener != null) {
                listener.onBannerAdLoaded(instanceId);
            }
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout banner = s_banners.remove(instanceId);
        if (banner != null) {
            banner.setInstanceId(null);
        }
    }

    private static boolean IsEmpty(String id) {
        return id == null || id.isEmpty();
    }
}
