/*
 * Draws starNum five-pointed stars in a row, each as tall as the view minus its vertical padding.
 * Each star is first painted in the background colour, then clipped horizontally and repainted in
 * the foreground colour by the part of the rating that falls on it. buildStar and
 * StarSizeCalculator use the same radius formula, so the computed width matches the drawn star.
 */
package com.talreria.sdk.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分星级：starNum 颗星，按 rating 填充前景色，其余为底色
 */
public class ADRatingStarView extends View {
    private static final int BACKGROUND_COLOR = Color.LTGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int foregroundColor = Color.YELLOW;
    private int starNum = 5;
    private float rating;
    private int starMargin;

    public ADRatingStarView(Context context) {
        super(context);
    }

    public ADRatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarForegroundColor(int color) {
        this.foregroundColor = color;
        invalidate();
    }

    public void setStarNum(int num) {
        this.starNum = num;
        invalidate();
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    public void setStarMargin(int margin) {
        this.starMargin = margin;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Star size follows the view height; the view width is not checked.
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        float starWidth = StarSizeCalculator.calculateStarWidth((int) size);
        float left = getPaddingLeft();
        for (int i = 0; i < starNum; i++) {
            buildStar(left, getPaddingTop(), size);
            paint.setColor(BACKGROUND_COLOR);
            canvas.drawPath(starPath, paint);
            // The part of the rating on star i: with rating 3.5, stars 0 to 2 get 1, star 3 gets
            // 0.5 and star 4 gets 0.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                canvas.save();
                // The clip covers the full view height and only limits the right edge, so fill 0.5
                // paints the left half of the star.
                canvas.clipRect(left, 0, left + starWidth * fill, getHeight());
                paint.setColor(foregroundColor);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
            left += starWidth + starMargin;
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + StarSizeCalculator.calculateStarWidth((int) size) / 2f;
        // The top point sits one outer radius above the centre and the lowest points cos(pi/5)
        // times that radius below it, so height = R(1 + cos(pi/5)); a height of 100 gives R of
        // about 55.3.
        float outer = size / (1f + (float) Math.cos(Math.PI / 5));
        float cy = top + outer;
        // 0.382 sets the inner vertex radius relative to the outer one.
        float inner = outer * 0.382f;
        for (int p = 0; p < 10; p++) {
            // Starts at the top point (-pi/2) and steps 36 degrees, alternating outer and inner
            // vertices.
            double angle = -Math.PI / 2 + p * Math.PI / 5;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public static class StarSizeCalculator {
        /** 五角星高为 height 时的宽度 */
        public static float calculateStarWidth(int height) {
            float outer = height / (1f + (float) Math.cos(Math.PI / 5));
            // The widest points lie 18 degrees from horizontal, giving width = 2R sin(2pi/5); a
            // height of 100 gives about 105.1.
            return 2f * outer * (float) Math.sin(2 * Math.PI / 5);
        }
    }
}
