/*
 * Paints an outline behind the text: onDraw draws the text layout once with a stroke paint in
 * strokeColor, then restores the paint and lets TextView draw the normal fill on top.
 */
package com.talreria.sdk.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的文字
 */
public class StrokeTextView extends TextView {
    private int strokeColor;
    private boolean hasStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        // Once a colour is set the outline is always drawn; no setter turns it off.
        this.hasStroke = true;
        invalidate();
    }

    public void setText2(CharSequence text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (hasStroke && layout != null) {
            TextPaint paint = getPaint();
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is an eighth of the text size, so 24 px text gets a 3 px outline,
            // half of which lies outside the glyphs.
            paint.setStrokeWidth(getTextSize() / 8f);
            paint.setColor(strokeColor);
            canvas.save();
            // Shifts the canvas by the left compound padding and the extended top padding so the
            // outline lines up with the text TextView draws.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The shared TextPaint must go back to fill and its own colour, or super.onDraw would
            // draw the text as an outline too.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
