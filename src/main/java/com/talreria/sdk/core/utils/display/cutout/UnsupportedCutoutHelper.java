/*
 * Reports no cutout on any window: both query methods return fixed values and the apply methods
 * only run the base class steps.
 */
package com.talreria.sdk.core.utils.display.cutout;

import android.app.Activity;
import android.view.Window;

import com.talreria.sdk.core.utils.statusbar.base.BaseStatusBarImpl;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarCallback;

/**
 * Cutout helper that never reports a cutout
 */
public class UnsupportedCutoutHelper extends BaseStatusBarImpl {
    @Override
    public final boolean isStatusBarHidden(Window window) {
        return false;
    }

    /**
     * The offset is always 0 pixels.
     */
    @Override
    public final int getStatusBarOffset(Window window) {
        return 0;
    }

    /**
     * No cutout handling is added on top of the base fullscreen and inset steps.
     */
    @Override
    public final void applyFullscreen(Activity activity, StatusBarCallback statusBarCallback) {
        super.applyFullscreen(activity, statusBarCallback);
    }

    @Override
    public final void applyTransparentWithInsets(Activity activity, StatusBarCallback statusBarCallback) {
        super.applyTransparentWithInsets(activity, statusBarCallback);
    }
}
