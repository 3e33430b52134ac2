package com.talreria.sdk.core.utils.display.cutout;

import android.app.Activity;
import android.view.Window;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.callback.WindowUtils;
import com.talreria.sdk.core.utils.statusbar.base.BaseStatusBarImpl;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarCallback;

import java.lang.reflect.Method;

/**
 * Cutout helper that queries a class loaded through the window's ClassLoader
 */
public class ClassLoaderCutoutHelper extends BaseStatusBarImpl {

    private final static String emptyString = "";

    private Method notchMethod;
    private Class notchClass;

    /**
     * Resolve the status bar visibility
     * @param window Window to check
     * @return Hidden status bar
     */
    @Override
    public final boolean isStatusBarHidden(Window window) {
        if (window == null) return false;
        ClassLoader classLoader = window.getContext().getClassLoader();
        try {
            notchClass = classLoader.loadClass(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
            notchMethod = notchClass.getMethod(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ), int.class);
            return (boolean) notchMethod.invoke(notchClass, 0x20);
        } catch (Throwable e) {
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
            WindowUtils.showStatusBarView(activity.getWindow());
        }
    }

    @Override
    public final void applyFullscreen2(Activity activity, StatusBarCallback statusBarCallback) {
        applyFullscreen(activity, statusBarCallback);
    }

    /**
     * Apply transparent mode
     * @param activity Target
     */
    @Override
    public final void applyTransparent(Activity activity, StatusBarCallback statusBarCallback) {
        super.applyTransparent(activity, statusBarCallback);
    }

    /**
     * Apply transparent mode with insets
     * @param activity Target
     */
    @Override
    public final void applyTransparentWithInsets(Activity activity, StatusBarCallback statusBarCallback) {
        super.applyTransparentWithInsets(activity, statusBarCallback);
    }

}
