/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners): a plain replacement of
 * the outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * Init calls back success (failure for an empty game id); a load with a non-empty placement id calls
 * back loaded (an empty one fails); show calls back start, then complete (COMPLETED, which rewards), or a
 * failure when nothing is loaded; the token is made from the game id. Callbacks arrive on the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    private static final Handler s_mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> s_loaded = new HashSet<>();
    private static String s_gameId;
    private static boolean s_debugMode;

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        s_mainHandler.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "No game id");
                return;
            }
            s_gameId = gameId;
            listener.onInitializationComplete();
        });
    }

    public static boolean isInitialized() {
        return s_gameId != null;
    }

    public static String getToken() {
        return isInitialized() ? "unityads:" + s_gameId : null;
    }

    public static void setDebugMode(boolean debugMode) {
        s_debugMode = debugMode;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        s_mainHandler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "No placement id");
                return;
            }
            s_loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        s_mainHandler.post(() -> {
            if (!s_loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
