/*
 * Stand-in for the repackaged Vg SDK (com.apd.sdk.c2s.vg): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.c2s.vg.show;

import android.os.Handler;
import android.os.Looper;

import com.apd.sdk.c2s.vg.show.error.VgException;

import java.util.HashSet;
import java.util.Set;

public final class Vg {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final Set<String> LOADED = new HashSet<>();

    private Vg() {
    }

    public static void loadAd(String id, LoadAdCallback callback) {
        MAIN.post(() -> {
            if (id == null || id.isEmpty()) {
                callback.onError(id, new VgException("empty placement id"));
                return;
            }
            LOADED.add(id);
            callback.onAdLoad(id);
        });
    }

    public static boolean canPlayAd(String id) {
        return LOADED.contains(id);
    }

    public static void playAd(String id, AdConfig config, PlayAdCallback callback) {
        MAIN.post(() -> {
            if (!LOADED.remove(id)) {
                callback.onError(id, new VgException("ad not loaded: " + id));
                return;
            }
            callback.onAdStart(id);
            callback.onAdViewed(id);
            callback.onAdEnd(id, true, false);
        });
    }
}
