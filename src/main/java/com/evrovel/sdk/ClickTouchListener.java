/*
 * Turns a tap on a web ad into an open request. A down event records the start point, and an up
 * event near enough to it stores the screen position and calls handleOpen with a null target.
 */
package com.evrovel.sdk;

import android.view.MotionEvent;
import android.view.View;

public final class ClickTouchListener implements View.OnTouchListener {
    public final WebAdView renderer;
    public final AdSlot adRenderer;

    public boolean touching;
    public float downX;
    public float downY;

    public ClickTouchListener(WebAdView renderer, AdSlot adRenderer)
    {
        this.renderer = renderer;
        this.adRenderer = adRenderer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e)
    {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            downX = e.getX();
            downY = e.getY();
            touching = true;
        }
        else if (touching && action == MotionEvent.ACTION_UP)
        {
            float upX = e.getX();
            float upY = e.getY();
            float diff = (float)Math.hypot(upX - downX, upY - downY);
            float distancePercent = diff / renderer.publisher.settings.clickDistance;

            // The movement counts as a tap when it is under five times settings.clickDistance;
            // e.g. with clickDistance 10, a 40 px move gives 4 and opens, and a 60 px move gives 6
            // and does not.
            if (distancePercent < 5)
            {
                if (adRenderer.placement._rendererActivity != null)
                {
                    int[] coords = new int[2];
                    renderer.webView.getLocationOnScreen(coords);

                    adRenderer.placement._rendererActivity._clickX = coords[0] + upX;
                    adRenderer.placement._rendererActivity._clickY = coords[1] + upY;
                }

                renderer.publisher.handleOpen(adRenderer.placement, (String)null);
            }
            touching = false;
        }

        // Returning true consumes every event, so the view's own touch handling does not run.
        return true;
    }
}
