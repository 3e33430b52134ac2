/*
 * Treats the window as having a cutout when a string resource found by name through getIdentifier
 * exists and is non-empty, and then uses the status bar height from WindowUtils as the offset. The
 * apply methods run the base step, then set a public int field of the window's LayoutParams, found
 * by name, to 1 and reapply the attributes; applyFullscreen also shows the status bar view.
 */
package com.talreria.sdk.core.utils.display.cutout;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.callback.WindowUtils;
import com.talreria.sdk.core.utils.statusbar.base.BaseStatusBarImpl;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarCallback;

import java.lang.reflect.Field;

/**
 * Cutout helper that checks for a non-empty system string resource
 */
public class ResourceCutoutHelper extends BaseStatusBarImpl {

    /**
     * Resolve the status bar visibility
     * @param window Window to check
     * @return Hidden status bar
     */
    @Override
    public final boolean isStatusBarHidden(Window window) {
        if (window == null) return false;
        int resourceId;
        String value = null;
        try {
            Resources res = window.getContext().getResources();
            // Name, type and package all come from StringFog.a; getIdentifier returns 0 when
            // nothing matches, so no string is read and the result is false.
            resourceId = res.getIdentifier(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ), StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ), StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
            if (resourceId > 0) {
                value = res.getString(resourceId);
            }
        } catch (Exception e) {
            // A lookup failure, such as a missing resource, counts as no cutout.
            return false;
        }
        if (value != null && !TextUtils.isEmpty(value)) {
            return true;
        }
        return false;
    }

    /**
     * Resolve the offset
     * @param window Window to check
     * @return Offset of the status bar
     */
    @Override
    public final int getStatusBarOffset(Window window) {
        if (!isStatusBarHidden(window)) {
            return 0;
        }

        // The offset is the full status bar height, not a measured cutout depth.
        return WindowUtils.getStatusBarHeight(window.getContext());
    }

    /**
     * Apply fullscreen mode
     * @param activity Target
     */
    @Override
    public final void applyFullscreen(Activity activity, StatusBarCallback statusBarCallback) {
        super.applyFullscreen(activity, statusBarCallback);
        if (isStatusBarHidden(activity.getWindow())) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Field f = lp.getClass().getField(StringFog.a(
                        new byte[]{},
                        new byte[]{}
                ));
                f.setAccessible(true);
                // Setting the field changes only the params object; setAttributes pushes it to the
                // window. If the field is missing the error is printed and the status bar view is
                // still shown.
                f.setInt(lp, 1);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            WindowUtils.showStatusBarView(activity.getWindow());
        }
    }

    @Override
    public final void applyFullscreen2(Activity activity, StatusBarCallback statusBarCallback) {
        // Delegates unchanged, so both fullscreen variants act the same.
        applyFullscreen(activity, statusBarCallback);
    }

    /**
     * Apply transparent mode with insets
     * @param activity Target
     */
    @Override
    public final void applyTransparentWithInsets(Activity activity, StatusBarCallback statusBarCallback) {
        // Same field write as applyFullscreen, without showing the status bar view.
        super.applyTransparentWithInsets(activity, statusBarCallback);
        if (isStatusBarHidden(activity.getWindow())) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Field f = lp.getClass().getField(StringFog.a(
                        new byte[]{},
                        new byte[]{}
                ));
                f.setAccessible(true);
                f.setInt(lp, 1);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
