/*
 * Records where a touch on the web ad lands in screen coordinates and stores it on the placement's
 * renderer activity, without consuming the event.
 */
package com.evrovel.sdk;

import android.view.MotionEvent;
import android.view.View;

public final class ClickPositionListener implements View.OnTouchListener {
    public final WebAdView webRenderer;
    public final AdSlot adRenderer;

    public ClickPositionListener(WebAdView webRenderer, AdSlot adRenderer)
    {
        this.webRenderer = webRenderer;
        this.adRenderer = adRenderer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e)
    {
        if (adRenderer.placement._rendererActivity != null)
        {
            int[] coords = new int[2];
            // Event coordinates are relative to the view, so the web view's screen offset is
            // added; e.g. offset (0, 200) and touch (50, 30) store (50, 230).
            webRenderer.webView.getLocationOnScreen(coords);

            adRenderer.placement._rendererActivity._clickX = coords[0] + e.getX();
            adRenderer.placement._rendererActivity._clickY = coords[1] + e.getY();
        }

        // Returning false lets the touched view still handle the event.
        return false;
    }
};
