package com.evrovel.sdk;

import android.view.View;
import android.view.ViewGroup;

/**
 * Slot of an HTML (MRAID) creative, rendered by a WebAdView that is made on the publisher's handler.
 */
public final class AdPresenter extends AdSlot {
    public WebAdView webAdView;

    public AdPresenter(Placement p, BidResponse bid) {
        super(p, bid);
    }

    @Override
    public void load() {
        super.load();
        placement._publisher.handler.post(new WebViewInitializer(this));
    }

    @Override
    public void onLoaded(String data) {
        super.onLoaded(data);
        placement.OnCreativeLoadingEnd(this, null);
    }

    @Override
    public void show() {
        // Once laid out where it is shown, the creative is told that it is fully in view.
        webAdView.pendingCallback = webAdView::triggerMraidEvent;
        if (placement._type == Placement.Types.Banner) {
            placement._publisher.attachView(placement, this, webAdView, webAdView.layoutParams);
        } else {
            placement.ShowFullscreen(this);
        }
    }

    @Override
    public void release() {
        if (webAdView != null) {
            if (webAdView.getParent() != null) {
                ((ViewGroup) webAdView.getParent()).removeView(webAdView);
            }
            placement._publisher.handler.post(new WebViewCleanupRunnable(webAdView));
            webAdView = null;
        }
        super.release();
    }

    @Override
    public void setHidden(boolean isHidden) {
        webAdView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPaused(boolean paused) {
        webAdView.setPaused(paused);
    }
}
