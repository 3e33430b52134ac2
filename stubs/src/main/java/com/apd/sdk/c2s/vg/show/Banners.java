/*
 * Stand-in for the repackaged Vg SDK (com.apd.sdk.c2s.vg): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.c2s.vg.show;

import android.app.Application;

import com.apd.sdk.c2s.vg.show.error.VgException;

public final class Banners {
    private Banners() {
    }

    public static void loadBanner(String id, BannerAdConfig config, LoadAdCallback callback) {
        Vg.loadAd(id, callback);
    }

    public static boolean canPlayAd(String id, AdConfig.AdSize size) {
        return Vg.canPlayAd(id);
    }

    public static VgBanner getBanner(String id, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!Vg.LOADED.remove(id)) {
            Vg.MAIN.post(() -> callback.onError(id, new VgException("banner not loaded: " + id)));
            return null;
        }
        Vg.MAIN.post(() -> {
            callback.onAdStart(id);
            callback.onAdViewed(id);
        });
        return new VgBanner(C2SVgApi.context);
    }
}
