/*
 * An ImageView that clips its drawing to a rounded rectangle or a circle; the clip path is rebuilt
 * from the current size on every draw.
 */
package com.talreria.sdk.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角（形状 1）或圆形（形状 2）裁剪的 ImageView
 */
public class RoundImageView extends ImageView {
    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    /**
     * Any mode other than SHAPE_CIRCLE takes the rounded-rectangle path.
     */
    private int shapeMode = SHAPE_ROUND_RECT;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setShapeMode(int mode) {
        this.shapeMode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (shapeMode == SHAPE_CIRCLE) {
            // The circle is centred with a radius of half the shorter side, so a 200 x 100 view
            // shows a circle of radius 50.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            // With the default corner radius of 0 this is a plain rectangle, so no corners are
            // cut.
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // save and restore keep the clip from applying to anything drawn after the image.
        canvas.restore();
    }
}
