/*
 * Holds floating ad content sized to an anchor parent and positioned through layout margins at
 * window coordinates. The constructor copies the parent's width, height and global visible origin.
 * moveTo later rewrites the margins and remembers the point, which AnchorTrackingView compares
 * against to skip redundant moves.
 */
package com.talreria.sdk.ad.utils.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

public class FloatingAdView extends FrameLayout {
    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    private int pointX;
    private int pointY;
    /**
     * Holds the parent's window offset captured at construction; applyPosition moves the view to
     * this point.
     */
    public final Point parentOrigin = new Point();

    public FloatingAdView(Context context, ViewGroup parentView) {
        super(context);
        this.setTag(StringFog.decrypt(new byte[]{}, new byte[]{}));
        this.setBackgroundColor(Color.parseColor(StringFog.decrypt(new byte[]{}, new byte[]{})));
        // Without a parent no layout params are set, and moveTo copies the current params, so they
        // must exist before it is called.
        if (parentView != null) {
            Rect parentRect = new Rect();
            parentView.getGlobalVisibleRect(parentRect, this.parentOrigin);
            LogUtils.d(TAG, String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), parentView, parentView.getHeight(), parentView.getWidth(), this.parentOrigin.x, this.parentOrigin.y));
            this.setLayoutParams(new ViewGroup.LayoutParams(parentView.getWidth(), parentView.getHeight()));
        }

    }

    private void bindToGroup(ViewGroup parentView) {
        this.setBackgroundColor(Color.parseColor(StringFog.decrypt(new byte[]{}, new byte[]{})));
        if (parentView == null) {
            return;
        }
        Rect parentRect = new Rect();
        parentView.getGlobalVisibleRect(parentRect, this.parentOrigin);
        LogUtils.d(TAG, String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), parentView, parentView.getHeight(), parentView.getWidth(), this.parentOrigin.x, this.parentOrigin.y));
        this.setLayoutParams(new ViewGroup.LayoutParams(parentView.getWidth(), parentView.getHeight()));
    }

    private void applyPosition() {
        this.moveTo(this.parentOrigin.x, this.parentOrigin.y);
    }

    /**
     * Scales both axes by the same factor; for example, 0.5 halves the width and height around the
     * view's pivot.
     */
    public void setZoom(float zoom) {
        this.setScaleX(zoom);
        this.setScaleY(zoom);
    }

    /**
     * Stores the point before changing the layout, so getPointX and getPointY report the last
     * requested position even before layout runs.
     */
    public final void moveTo(int left, int top) {
        this.pointX = left;
        this.pointY = top;
        MarginLayoutParams params = new MarginLayoutParams(this.getLayoutParams());
        // The left and top margins become the point, and the right and bottom margins become the
        // far edge coordinates; for example, width 300 at left 40 gives a right margin of 340.
        params.setMargins(left, top, params.width + left, params.height + top);
        this.setLayoutParams(new LayoutParams(params));
    }

    public int getPointX() {
        return this.pointX;
    }

    public int getPointY() {
        return this.pointY;
    }
}
