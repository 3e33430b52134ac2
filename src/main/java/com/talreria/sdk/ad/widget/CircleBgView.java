/*
 * Draws one filled, half-transparent black circle at a settable centre and radius; each setter
 * triggers a redraw.
 */
package com.talreria.sdk.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 在 (positionX, positionY) 画一个半透明圆形底
 */
public class CircleBgView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int positionX;
    private int positionY;
    private int radius;

    public CircleBgView(Context context) {
        super(context);
        // Alpha 128 out of 255 gives about 50% opacity.
        paint.setColor(Color.argb(128, 0, 0, 0));
    }

    public void setPositionX(int x) {
        this.positionX = x;
        invalidate();
    }

    public void setPositionY(int y) {
        this.positionY = y;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre coordinates are relative to this view.
        canvas.drawCircle(positionX, positionY, radius, paint);
    }
}
