/*
 * Callbacks that follow a native video ad through loading, start, progress, size changes, pause,
 * completion, close and error, each passing the adapter that raised it.
 */
package com.talreria.sdk.ad.nativ.adapter;

import com.talreria.sdk.ad.api.ClickInfo;

public interface NativeVideoListener {
    void onVideoError(APINativeBase view, String errorData);

    void onVideoStarted(APINativeBase view, ClickInfo price);

    void onVideoProgress(APINativeBase view, ClickInfo price, double progress);

    void onSizeChanged(APINativeBase view, int reason, int width);

    void onAdLoaded(APINativeBase view);

    void onVideoPaused(APINativeBase view);

    void onVideoCompleted(APINativeBase view, ClickInfo price, double progress);

    void onVideoClosed(APINativeBase view);
}
