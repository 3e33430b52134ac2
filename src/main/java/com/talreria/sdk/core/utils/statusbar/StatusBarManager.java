/*
 * Lazily created singleton that picks one StatusBarImpl in initImpl, from the API level and the
 * RomDetector checks, and forwards apply, restore and hide requests to it, choosing between
 * fullscreen and transparent handling by screen orientation. Each forwarding method first calls
 * initImpl when impl is null and returns without effect if impl is still null. The attach-listener
 * variants defer the same work until the activity's decor view is attached.
 * WindowUtils.resetWindowFlags also reads and writes its public fields.
 */
package com.talreria.sdk.core.utils.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarCallback;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarImpl;
import com.talreria.sdk.core.utils.display.cutout.ClassLoaderCutoutHelper;
import com.talreria.sdk.core.utils.display.cutout.DisplayCutoutHelper;
import com.talreria.sdk.core.utils.display.cutout.LegacyCutoutHelper;
import com.talreria.sdk.core.utils.display.cutout.ModernManufacturerContainsStatusBarImpl;
import com.talreria.sdk.core.utils.display.cutout.ReflectiveCutoutHelper;
import com.talreria.sdk.core.utils.display.cutout.ResourceCutoutHelper;
import com.talreria.sdk.core.utils.display.cutout.SystemFeatureCutoutHelper;
import com.talreria.sdk.core.utils.display.cutout.UnsupportedCutoutHelper;
import com.talreria.sdk.core.utils.callback.RomDetector;
import com.talreria.sdk.core.utils.callback.WindowUtils;

public class StatusBarManager {

    public static final String ENCODED_VALUE = StringFog.a(new byte[]{}, new byte[]{});

    public static final String ENCODED_VALUE_ALT = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * Android 9, API level 28: from here on, initImpl uses only the manufacturer substring test.
     */
    public static final int API_LEVEL_P = Build.VERSION_CODES.P;

    /**
     * Read once at class initialization and compared against 26 and API_LEVEL_P in initImpl.
     */
    private static final int apiLevel = Build.VERSION.SDK_INT;

    public StatusBarImpl impl = null;

    /**
     * Set once no implementation could be created; after that visibility is no longer queried and
     * cachedVisible is returned as is.
     */
    public boolean implUnavailable;

    /**
     * Holds the last isStatusBarHidden result from impl, or false when none is available.
     */
    public boolean cachedVisible;

    private static StatusBarManager instance;

    private StatusBarManager() {}

    public static StatusBarManager getInstance() {
        // Runs on every call, before the null check, so a false lightMode set through alwaysLight
        // or directly lasts only until the next getInstance call.
        WindowUtils.lightMode = true;
        if (instance == null) {
            synchronized (StatusBarManager.class) {
                if (instance == null) {
                    instance = new StatusBarManager();
                }
            }
        }
        return instance;
    }

    private boolean isStatusBarVisible(Window window) {
        if (!implUnavailable) {
            if (impl == null) {
                initImpl();
            }
            if (impl == null) {
                implUnavailable = true;
                cachedVisible = false;
            } else {
                cachedVisible = impl.isStatusBarHidden(window);
            }
        }
        return cachedVisible;
    }

    /**
     * Returns the implementation's offset, not the resource height that getResourceStatusBarHeight
     * gives, and 0 when impl is still null after initImpl.
     */
    public final int getStatusBarHeight(Window window) {
        if (impl == null) {
            initImpl();
        }
        if (impl == null) {
            return 0;
        }
        return impl.getStatusBarOffset(window);
    }

    /**
     * Static and independent of impl: reads the cached resource height from WindowUtils using the
     * window's context.
     */
    public static int getResourceStatusBarHeight(Window window) {
        return WindowUtils.getStatusBarHeight(window.getContext());
    }

    private StatusBarManager alwaysLight(boolean isLightMode) {
        WindowUtils.lightMode = isLightMode;
        return this;
    }

    private void applyWhenAttached(final Activity activity) {
        // The listener is not kept, so it cannot be removed and reapplies the status bar on every
        // attach; it does not fire for a view that is already attached.
        activity.getWindow()
                .getDecorView()
                .addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        applyStatusBar(activity, null);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {

                    }
                });
    }

    private void applyWhenAttached(final Activity activity, final StatusBarCallback callback) {
        activity.getWindow()
                .getDecorView()
                .addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        applyStatusBar(activity, callback);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {

                    }
                });
    }

    private void applyStatusBarWithoutCallback(Activity activity) {
        applyStatusBar(activity, null);
    }

    /**
     * Portrait goes to applyFullscreen2; any other orientation, including undefined, goes to
     * applyTransparent.
     */
    public final void applyStatusBar(final Activity activity, final StatusBarCallback callback) {
        if (impl == null) {
            activity.getWindow();
            initImpl();
        }
        if (impl == null) {
            return;
        }
        if (isPortrait(activity)) {
            impl.applyFullscreen2(activity, callback);
        } else {
            impl.applyTransparent(activity, callback);
        }
    }

    private void applyStatusBar(Activity activity) {
        applyStatusBar(activity, null);
    }

    private void applyTransparentWhenAttached(final Activity activity) {
        activity.getWindow()
                .getDecorView()
                .addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        applyTransparent(activity, null);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {

                    }
                });
    }

    private void applyTransparentWhenAttached(final Activity activity, final StatusBarCallback callback) {
        activity.getWindow()
                .getDecorView()
                .addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        applyTransparent(activity, callback);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {

                    }
                });
    }

    private void applyTransparent(Activity activity) {
        applyTransparent(activity, null);
    }

    private void applyTransparentWithoutCallback(Activity activity) {
        applyTransparent(activity, null);
    }

    /**
     * Always uses the inset-reporting variant, not impl.applyTransparent, which applyStatusBar
     * uses for non-portrait screens.
     */
    public final void applyTransparent(Activity activity, StatusBarCallback callback) {
        if (impl == null) {
            activity.getWindow();
            initImpl();
        }
        if (impl == null) {
            return;
        }
        impl.applyTransparentWithInsets(activity, callback);
    }

    /**
     * Forwards to impl.restoreStatusBar, which in BaseStatusBarImpl does the same as
     * hideStatusBar.
     */
    private void restoreStatusBar(Activity activity) {
        if (impl == null) {
            activity.getWindow();
            initImpl();
        }
        if (impl == null) {
            return;
        }
        impl.restoreStatusBar(activity);
    }

    private void hideStatusBar(Activity activity) {
        if (impl == null) {
            activity.getWindow();
            initImpl();
        }
        if (impl == null) {
            return;
        }
        impl.hideStatusBar(activity);
    }

    // Picks the implementation by API level and device vendor.
    public final void initImpl() {
        // Keeps the first choice; impl is replaced only if it is set back to null from outside.
        if (impl != null) {
            return;
        }
        // Below API 26 no vendor check is made. From API 28 only the substring test decides; for
        // 26 and 27 the checks run in order and the first match wins, so an API 27 device passing
        // both the substring and property tests gets LegacyCutoutHelper.
        if (apiLevel < 26) {
            impl = new UnsupportedCutoutHelper();
            return;
        }
        RomDetector.getInstance();
        if (apiLevel >= API_LEVEL_P) {
            if (RomDetector.isManufacturerContainsKey()) {
                impl = new ModernManufacturerContainsStatusBarImpl();
                return;
            } else {
                impl = new DisplayCutoutHelper();
                return;
            }
        } else if (RomDetector.isManufacturerContainsKey()) {
            impl = new LegacyCutoutHelper();
            return;
        } else if (RomDetector.hasSystemPropertyValue()) {
            impl = new ReflectiveCutoutHelper();
            return;
        } else if (RomDetector.hasAlternateSystemProperty()) {
            impl = new ClassLoaderCutoutHelper();
            return;
        } else if (RomDetector.isManufacturerEquals()) {
            impl = new SystemFeatureCutoutHelper();
            return;
        } else if (RomDetector.isManufacturerEqualsAlternate()) {
            impl = new ResourceCutoutHelper();
            return;
        }
        // Reached only on API 26 or 27 when no check matched.
        impl = new UnsupportedCutoutHelper();
    }

    private static boolean isPortrait(Activity activity) {
        return activity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Makes a dialog window cover the screen with the fullscreen flag, no decor padding and
     * match-parent size. From API 28 it may also lay out into the short-edge cutout area with
     * content under the status bar; width and height take effect on the final setAttributes.
     */
    public static void makeDialogFullscreen(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= API_LEVEL_P) {
                WindowManager.LayoutParams cutoutParams = window.getAttributes();
                cutoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(cutoutParams);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            }
            window.setAttributes(params);
        }
    }

}
