/*
 * Stand-in for the repackaged UT ads SDK (com.apd.sdk.tick.ut): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.tick.ut.show.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

import com.apd.sdk.tick.ut.show.ads.UnityAds;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded();

        void onBannerFailed(String message);

        void onBannerClick();

        void onBannerLeftApplication();
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setLayoutParams(new LayoutParams(size.width, size.height));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        UnityAds.MAIN.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onBannerFailed("empty placement id");
            } else {
                listener.onBannerLoaded();
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
