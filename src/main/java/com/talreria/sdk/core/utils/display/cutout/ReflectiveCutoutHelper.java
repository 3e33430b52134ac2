package com.talreria.sdk.core.utils.display.cutout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.callback.SystemPropertyReader;
import com.talreria.sdk.core.utils.callback.WindowUtils;
import com.talreria.sdk.core.utils.statusbar.base.BaseStatusBarImpl;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarCallback;

import java.lang.reflect.Method;

/**
 * Cutout helper driven by a system property and a global setting
 */
public class ReflectiveCutoutHelper extends BaseStatusBarImpl {

    private final static String emptyString = "";

    private static boolean isGlobalSettingEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), StringFog.a(
                new byte[]{},
                new byte[]{}
        ), 0) == 1;
    }

    /**
     * Resolve the status bar visibility
     * @param window Window to check
     * @return Hidden status bar
     */
    @Override
    public final boolean isStatusBarHidden(Window window) {
        return StringFog.a(
                new byte[]{},
                new byte[]{}
        ).equals(SystemPropertyReader.getInstance().getProperty(StringFog.a(
                new byte[]{},
                new byte[]{}
        )));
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

        if (window == null) return 0;
        Context c = window.getContext();

        if (isGlobalSettingEnabled(window.getContext())) {
            return WindowUtils.getStatusBarHeight(c);
        }
        return getDimenCutoutHeight(c);
    }

    /**
     * Resolve a dimension defined in resources
     * @param context Context to resolve
     * @return The dimension in pixels, or the status bar height if it is missing
     */
    private static int getDimenCutoutHeight(Context context) {
        int resourceId = context.getResources().getIdentifier(StringFog.a(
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
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return WindowUtils.getStatusBarHeight(context);
    }

    /**
     * Apply fullscreen mode
     * @param activity Target
     */
    @Override
    public final void applyFullscreen(Activity activity, StatusBarCallback statusBarCallback) {
        applyTransparentWithInsets(activity, statusBarCallback);
        if (isStatusBarHidden(activity.getWindow())) {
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
        if (Build.VERSION.SDK_INT >= 26) {
            if (isStatusBarHidden(activity.getWindow())) {
                try {
                    Method m = Window.class.getMethod(
                            StringFog.a(
                                    new byte[]{},
                                    new byte[]{}
                            ),
                            int.class
                    );
                    if (!m.isAccessible()) {
                        m.setAccessible(true);
                    }
                    m.invoke(activity.getWindow(), 1792);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
