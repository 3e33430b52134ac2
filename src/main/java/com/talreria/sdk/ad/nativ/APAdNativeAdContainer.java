/*
 * A final FrameLayout for native ad views that keeps exceptions from window focus and visibility
 * dispatch from reaching the caller. It has the three standard constructors, so it can be built in
 * code or inflated from XML.
 */
package com.talreria.sdk.ad.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class APAdNativeAdContainer extends FrameLayout {
    public APAdNativeAdContainer(Context context) {
        super(context);
    }

    public APAdNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APAdNativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // exceptions thrown while dispatching to children are ignored

    @Override
    public final void dispatchWindowFocusChanged(boolean hasFocus) {
        // Only Exception is caught, so Errors still propagate; a child that throws may leave later
        // children without the focus change.
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        } catch (Exception e) {
        }
    }

    @Override
    protected final void dispatchVisibilityChanged(View changedView, int visibility)
    {
        try {
            super.dispatchVisibilityChanged(changedView, visibility);
        } catch (Exception e) {
        }
    }

}
