/*
 * Builds a StateListDrawable with a darker rounded shape for the pressed state and a lighter one
 * otherwise.
 */
package com.talreria.sdk.ad.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** The debug screens' button background: a rounded blue shape, darker while pressed. */
public class DrawableUtils {

    /**
     * The corner radius of 12 is in pixels, so the corners look smaller on denser screens.
     */
    private static GradientDrawable rounded(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(12f);
        return shape;
    }

    public static Drawable buttonBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.rgb(0x1A, 0x4F, 0x9C)));
        // The empty state matches everything, so it must come after the pressed state or the
        // pressed shape would never be picked.
        states.addState(new int[]{}, rounded(Color.rgb(0x2E, 0x7D, 0xF2)));
        return states;
    }

    public static Drawable createButtonBackground() {
        // Returns a new drawable on each call.
        return buttonBackground();
    }
}
