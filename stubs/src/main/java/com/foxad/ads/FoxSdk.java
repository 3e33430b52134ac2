/*
 * Stand-in for the Fox ads SDK (com.foxad.ads): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.foxad.ads;

import android.os.Handler;
import android.os.Looper;

public final class FoxSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appName;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialLoaded;
    private static boolean rewardedLoaded;

    private FoxSdk() {
    }

    public static void init(String name, String channel) {
        appName = name;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            if (appName == null || appName.isEmpty()) {
                interstitialListener.onLoadFailed("not initialised");
            } else {
                interstitialLoaded = true;
                interstitialListener.onLoaded();
            }
        });
    }

    public static void showInterstitial() {
        MAIN.post(() -> {
            if (!interstitialLoaded) {
                interstitialListener.onShowFailed("not loaded");
                return;
            }
            interstitialLoaded = false;
            interstitialListener.onShown();
            interstitialListener.onClosed();
        });
    }

    public static void loadRewardedVideo() {
        MAIN.post(() -> {
            rewardedLoaded = appName != null && !appName.isEmpty();
            rewardedVideoListener.onAvailabilityChanged(rewardedLoaded);
        });
    }

    public static void showRewardedVideo() {
        MAIN.post(() -> {
            if (!rewardedLoaded) {
                rewardedVideoListener.onShowFailed("not loaded");
                return;
            }
            rewardedLoaded = false;
            rewardedVideoListener.onOpened();
            rewardedVideoListener.onRewarded();
            rewardedVideoListener.onClosed();
        });
    }
}
