/*
 * Stand-in for the YSO Network ad SDK (com.ysocorp.ysonetwork): a plain replacement of the outside ad
 * service with only the members that the plug-in calls.
 * A load with a non-empty placement calls back None (an empty one NoPlacement); showing a loaded ad
 * displays a plain View, then closes it (with reward for rewarded ads; a banner stays), and showing
 * what isn't loaded closes without success. The signal is made from the app's package name. Callbacks
 * arrive on the main looper.
 */
package com.ysocorp.ysonetwork;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ysocorp.ysonetwork.enums.YNEnumActionError;

import java.util.HashSet;
import java.util.Set;

public class YsoNetwork {
    private static final Handler s_mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> s_loaded = new HashSet<>();
    private static Application s_application;

    public static boolean isInitialize() {
        return s_application != null;
    }

    public static void initialize(Application application) {
        s_application = application;
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }

    public static String getSignal() {
        return "yso:" + s_application.getPackageName();
    }

    public static void interstitialLoad(String placement, String adm, YNManager.ActionLoad action) {
        Load("interstitial:", placement, action);
    }

    public static void rewardedLoad(String placement, String adm, YNManager.ActionLoad action) {
        Load("rewarded:", placement, action);
    }

    public static void bannerLoad(String placement, String adm, YNManager.ActionLoad action) {
        Load("banner:", placement, action);
    }

    public static void interstitialShow(String placement, YNManager.ActionDisplay action, Activity activity) {
        Show("interstitial:", placement, action, activity, false);
    }

    public static void rewardedShow(String placement, YNManager.ActionDisplay action, Activity activity) {
        Show("rewarded:", placement, action, activity, true);
    }

    public static void bannerShow(String placement, YNManager.ActionDisplay action, Activity activity) {
        s_mainHandler.post(() -> {
            if (s_loaded.remove("banner:" + placement)) {
                action.onDisplay(new View(activity));
            } else {
                action.onClose(false, false);
            }
        });
    }

    private static void Load(String format, String placement, YNManager.ActionLoad action) {
        s_mainHandler.post(() -> {
            if (placement == null || placement.isEmpty()) {
                action.onLoad(YNEnumActionError.NoPlacement);
                return;
            }
            s_loaded.add(format + placement);
            action.onLoad(YNEnumActionError.None);
        });
    }

    private static void Show(String format, String placement, YNManager.ActionDisplay action, Activity activity, boolean reward) {
        s_mainHandler.post(() -> {
            if (!s_loaded.remove(format + placement)) {
                action.onClose(false, false);
                return;
            }
            action.onDisplay(new View(activity));
            action.onClose(true, reward);
        });
    }
}
