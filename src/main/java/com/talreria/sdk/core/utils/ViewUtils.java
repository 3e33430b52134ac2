/*
 * Static helpers for view trees: detaching a view, removing children or listeners, enlarging a
 * child's hit area, measuring unconstrained size, and building an ImageView sized to fit a bitmap.
 * Most calls accept a null view and then do nothing, but measuring needs a view.
 */
package com.talreria.sdk.core.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talreria.sdk.core.APCore;

public class ViewUtils {

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeAllChildViews(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    public static void removeChildrenByTag(ViewGroup viewGroup, String tag) {
        if (viewGroup == null) {
            return;
        }
        // The loop counts down, so removing a child does not shift the indices still to visit; a
        // null tag removes nothing.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(viewGroup.getChildAt(i).getTag())) {
                viewGroup.removeViewAt(i);
            }
        }
    }

    public static void clearClickListeners(View view) {
        if (view != null) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
            view.setClickable(false);
        }
    }

    /** Widens the view's touch area by the given pixels on each side. */
    public static void expandTouchArea(final View view, final int size) {
        // An unattached view has no parent, and then the call returns without change.
        final View parent = view == null ? null : (View) view.getParent();
        if (parent == null) {
            return;
        }
        // The work is posted so the hit rect is read after layout, when it is no longer empty; a
        // parent holds one delegate, so widening a second child replaces the first one's.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // A negative inset grows the rect, so size 10 turns (0,0,100,50) into
                // (-10,-10,110,60).
                rect.inset(-size, -size);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    private static void measure(View view) {
        // UNSPECIFIED in both directions asks the view for the size it wants with no limit from a
        // parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static int measureWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int measureHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    /** An image view of the bitmap, as large as fits in width x height at the bitmap's aspect ratio. */
    public static View createFittedView(Object bitmap, float width, float height) {
        ImageView imageView = new ImageView(APCore.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int w = (int) width;
        int h = (int) height;
        if (bitmap instanceof Bitmap) {
            Bitmap b = (Bitmap) bitmap;
            imageView.setImageBitmap(b);
            if (b.getWidth() > 0 && b.getHeight() > 0) {
                // A 200x100 bitmap in a 300x300 box gives scale min(1.5, 3) = 1.5, so 300x150; a
                // non-Bitmap or zero-sized bitmap keeps the truncated width and height.
                float scale = Math.min(width / b.getWidth(), height / b.getHeight());
                w = (int) (b.getWidth() * scale);
                h = (int) (b.getHeight() * scale);
            }
        }
        imageView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        return imageView;
    }
}
