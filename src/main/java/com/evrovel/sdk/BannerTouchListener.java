package com.evrovel.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch that ends on an image banner opens its click URL.
 */
public final class BannerTouchListener implements View.OnTouchListener {
    public final ImageRenderer renderer;

    public BannerTouchListener(ImageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && renderer.placement != null) {
            renderer.placement._publisher.handleOpen(renderer.placement, null);
        }
        return true;
    }
}
