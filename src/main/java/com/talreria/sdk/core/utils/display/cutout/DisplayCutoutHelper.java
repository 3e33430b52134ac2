/*
 * Detects a display cutout with the platform WindowInsets and DisplayCutout API from API level 28
 * and adapts the window to it. isStatusBarHidden and getStatusBarOffset each read the decor view's
 * root window insets, so both give false or 0 while those insets are null, as they are before the
 * view is attached. applyFullscreen and applyTransparentWithInsets run the base class step first
 * and then switch the window to short-edge cutout layout.
 */
package com.talreria.sdk.core.utils.display.cutout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.talreria.sdk.core.utils.callback.WindowUtils;
import com.talreria.sdk.core.utils.statusbar.base.BaseStatusBarImpl;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarCallback;

/**
 * Cutout helper using the platform DisplayCutout API
 */
@TargetApi(28)
public class DisplayCutoutHelper extends BaseStatusBarImpl {

    /**
     * Resolve the status bar visibility
     * @param window Window to check
     * @return Hidden status bar
     */
    @Override
    public final boolean isStatusBarHidden(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // Any non-null bounding rect list counts as a cutout, including an empty one.
        return displayCutout != null
                && displayCutout.getBoundingRects() != null;
    }

    /**
     * Resolve the offset
     * @param window Window to check
     * @return Offset of the status bar
     */
    @Override
    public final int getStatusBarOffset(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // The offset is the cutout's safe top inset in pixels; a cutout whose safe top inset is 90
        // gives 90, and no cutout gives 0.
        return displayCutout == null
                || displayCutout.getBoundingRects() == null ?
                0 : displayCutout.getSafeInsetTop();
    }

    /**
     * Apply fullscreen mode
     * @param activity Target
     */
    @Override
    public final void applyFullscreen(Activity activity, StatusBarCallback statusBarCallback) {
        super.applyFullscreen(activity, statusBarCallback);
        if (isStatusBarHidden(activity.getWindow())) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // getAttributes is edited in place, and setAttributes must follow so the window lays
            // out again in short-edge mode, letting content draw into the cutout area.
            activity.getWindow().setAttributes(lp);
            WindowUtils.showStatusBarView(activity.getWindow());
        }
    }

    /**
     * Apply transparent mode with insets
     * @param activity Target
     */
    @Override
    public final void applyTransparentWithInsets(Activity activity, StatusBarCallback statusBarCallback) {
        super.applyTransparentWithInsets(activity, statusBarCallback);
        // Unlike applyFullscreen, short-edge mode is set here whether or not a cutout is found.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }
}
