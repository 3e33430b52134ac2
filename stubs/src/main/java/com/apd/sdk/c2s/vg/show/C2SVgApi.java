/*
 * Stand-in for the repackaged Vg SDK (com.apd.sdk.c2s.vg): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.c2s.vg.show;

import android.content.Context;

import com.apd.sdk.c2s.vg.show.error.VgException;

public final class C2SVgApi {
    static Context context;

    private C2SVgApi() {
    }

    public static class AppInfo {
        final String appId;
        final String appKey;
        final int channel;

        public AppInfo(String appId, String appKey, int channel) {
            this.appId = appId;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public interface OnInitListener {
        void onSuccess();

        void onError(VgException exception);
    }

    public static void init(Context ctx, String placementId, AppInfo info, OnInitListener listener) {
        context = ctx;
        Vg.MAIN.post(() -> {
            if (info.appId == null || info.appId.isEmpty()) {
                listener.onError(new VgException("empty app id"));
            } else {
                listener.onSuccess();
            }
        });
    }
}
