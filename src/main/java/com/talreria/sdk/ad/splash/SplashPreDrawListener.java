/*
 * Runs once, just before the splash skip view is next drawn: it applies the stored margins and
 * gravity to the skip view's FrameLayout.LayoutParams and then hands the view's touches to an
 * AdClickHandler. It reads the skip view from SplashAdView.skipView at that moment, so the skip
 * view must be set before that draw.
 */
package com.talreria.sdk.ad.splash;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talreria.sdk.ad.utils.AdClickHandler;

/**
 * 跳过按钮绘制前：恢复其原位置与对齐，并由点击监测接管其点击
 */
public class SplashPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final SplashAdView splashView;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int gravity;
    private final AdClickHandler clickHandler;

    /**
     * The unused argument is not stored.
     */
    public SplashPreDrawListener(SplashAdView splashView, int left, int top, int right, int bottom, int gravity,
                                 Object unused, AdClickHandler clickHandler) {
        this.splashView = splashView;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.gravity = gravity;
        this.clickHandler = clickHandler;
    }

    @Override
    public boolean onPreDraw() {
        View skipView = splashView.skipView;
        // Removing itself first keeps this a one-time adjustment; it must have been registered on
        // the skip view's own ViewTreeObserver for the removal to take effect.
        skipView.getViewTreeObserver().removeOnPreDrawListener(this);
        // The cast requires the skip view to sit in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) skipView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        params.gravity = gravity;
        skipView.setLayoutParams(params);
        clickHandler.setupClickListener(skipView);
        // Returning true lets the current draw go ahead.
        return true;
    }
}
