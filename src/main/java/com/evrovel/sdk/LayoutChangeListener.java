package com.evrovel.sdk;

import android.view.View;

/**
 * Keeps the image slot's frame at the bounds its view was laid out in.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final ImageRenderer renderer;

    public LayoutChangeListener(ImageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        renderer.frame.set(left, top, right, bottom);
    }
}
