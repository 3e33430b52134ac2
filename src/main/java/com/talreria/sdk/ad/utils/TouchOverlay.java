/*
 * Builds overlays that cover a parent view and capture its touches. One kind reports each
 * touch-down to a TouchCallback; the other passes every event to a TouchInterceptor whose return
 * value decides whether the event is consumed. Each overlay is a FrameLayout sized to the parent's
 * current width and height and tinted with a decoded color string. It is placed through
 * margin-based RelativeLayout params and scaled by scaleX and scaleY, which default to 1. lastX
 * and lastY hold the latest overlay position, and the intercept variant is tagged with overlayTag.
 */
package com.talreria.sdk.ad.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

public class TouchOverlay {

    public static final String overlayTag = StringFog.decode(
        new byte[]{}, new byte[]{}
    );

    public Context context;
    /**
     * Scale applied to each overlay created afterwards; changing it does not affect overlays that
     * already exist.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;
    public int lastX;
    public int lastY;

    public TouchOverlay(Context context) {
        this.context = context;
    }

    private void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    private ViewGroup createOverlay(ViewGroup parent, Point locPoint, final TouchCallback callback) {
        String overlayColor = StringFog.decode(new byte[]{}, new byte[]{});

        ViewGroup touchOverlay = new FrameLayout(context);
        // Color.parseColor throws IllegalArgumentException if the decoded string is not a
        // recognised color.
        touchOverlay.setBackgroundColor(Color.parseColor(overlayColor));
        // The size is taken from the parent at creation time, so a parent that has not been laid
        // out yet yields a 0x0 overlay.
        touchOverlay.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth(), parent.getHeight()));

        lastX = locPoint.x;
        lastY = locPoint.y;
        // setPosition needs existing layout params to copy, which is why params are set before
        // this call.
        setPosition(touchOverlay, locPoint.x, locPoint.y);

        touchOverlay.setScaleX(scaleX);
        touchOverlay.setScaleY(scaleY);

        touchOverlay.setOnTouchListener(
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        LogUtils.i(
                            StringFog.decode(new byte[]{}, new byte[]{}),
                            StringFog.decode(new byte[]{}, new byte[]{}));
                        callback.onTouched(motionEvent);
                    }
                    // Returning true consumes every event, including moves and ups, so views
                    // underneath receive none of them, while the callback sees only touch-downs.
                    return true;
                }
            }
        );

        return touchOverlay;
    }

    private ViewGroup createInterceptOverlay(ViewGroup parent, final TouchInterceptor interceptor) {
        if (parent == null) {
            return null;
        }

        Rect rect = new Rect();
        Point locPoint = new Point();
        // Fills locPoint with the parent's origin in global screen coordinates, which then becomes
        // the overlay's margin offset.
        parent.getGlobalVisibleRect(rect, locPoint);

        String overlayColor = StringFog.decode(new byte[]{}, new byte[]{});

        ViewGroup touchOverlay = new FrameLayout(context);
        touchOverlay.setBackgroundColor(Color.parseColor(overlayColor));
        touchOverlay.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth(), parent.getHeight()));
        touchOverlay.setTag(overlayTag);

        lastX = locPoint.x;
        lastY = locPoint.y;
        setPosition(touchOverlay, locPoint.x, locPoint.y);

        touchOverlay.setScaleX(scaleX);
        touchOverlay.setScaleY(scaleY);

        touchOverlay.setOnTouchListener(
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The interceptor's result is returned directly: true consumes the event, and
                    // false lets it pass to views below.
                    return interceptor.onIntercept(motionEvent);
                }
            }
        );

        return touchOverlay;
    }

    private int getLastX() {
        return lastX;
    }

    private int getLastY() {
        return lastY;
    }

    /**
     * Copies the view's current params into margins (left x, top y, right x+width, bottom
     * y+height). For example, x=10, y=20 and width 300 give a right margin of 310. The result is
     * wrapped as RelativeLayout params, so the margins only take effect inside a RelativeLayout.
     */
    public static void setPosition(View view, int x, int y) {
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        marginParams.setMargins(x, y, x + marginParams.width, y + marginParams.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Callback for touch-down events on the overlay
     */
    public interface TouchCallback {
        void onTouched(MotionEvent motionEvent);
    }

    public interface TouchInterceptor {
        boolean onIntercept(MotionEvent motionEvent);
    }

}
