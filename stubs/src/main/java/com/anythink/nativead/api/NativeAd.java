/*
 * Stand-in for the AT ads SDK (com.anythink): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATSDK;

public class NativeAd {
    private final ATNativeMaterial material;
    private ATNativeEventExListener listener;

    NativeAd(String placementId) {
        material = new ATNativeMaterial(placementId);
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void renderAdContainer(ATNativeAdView view, View content) {
        if (content != null && content.getParent() == null) {
            view.addView(content);
        }
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        if (info.clickViews != null) {
            for (View clickView : info.clickViews) {
                clickView.setOnClickListener(v -> listener.onClicked(view));
            }
        }
        ATSDK.MAIN.post(() -> {
            if (listener != null) {
                listener.onImpressed(view);
            }
        });
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        this.listener = listener;
    }
}
