/*
 * Window helpers for the status bar classes: a process-wide cached status bar height, flag changes
 * that enter or leave fullscreen, and a tagged container holding a bar-height view that can be
 * shown, colored or hidden. setFullscreenFlags and resetWindowFlags read lightMode to decide
 * whether the navigation bar is hidden too. resetWindowFlags also writes StatusBarManager's cached
 * visibility fields directly.
 */
package com.talreria.sdk.core.utils.callback;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.statusbar.StatusBarManager;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarParams;

public class WindowUtils {

    // When false, the navigation bar is hidden along with the status bar.
    public static boolean lightMode;

    /**
     * -1 means not yet computed; any other value, including 0 after a failure, is returned for
     * every later call and every context, so the first caller's resources decide it.
     */
    private static int cachedStatusBarHeight = -1;

    public static int getStatusBarHeight(Context context) {
        if (cachedStatusBarHeight != -1) {
            return cachedStatusBarHeight;
        }
        // getIdentifier returns 0 when no such resource exists, which leaves the cache at -1 for
        // the reflective path below.
        int identifier = context.getResources()
                .getIdentifier(
                        StringFog.a(new byte[]{}, new byte[]{}),
                        StringFog.a(new byte[]{}, new byte[]{}),
                        StringFog.a(new byte[]{}, new byte[]{})
                );
        if (identifier > 0) {
            cachedStatusBarHeight = context.getResources()
                    .getDimensionPixelSize(identifier);
        }

        // Falls back to a reflective lookup, then to 25dp.
        try {
            if (cachedStatusBarHeight < 0) {
                Class<?> clz = Class.forName(StringFog.a(new byte[]{}, new byte[]{}));
                Object object = clz.newInstance();
                int height = Integer.parseInt(
                        clz.getField(StringFog.a(new byte[]{}, new byte[]{})).get(object).toString());
                cachedStatusBarHeight = context.getResources().getDimensionPixelSize(height);
            }
        } catch (Exception e) {
            // Any failure stores 0, which is not below zero, so the density fallback below is
            // skipped and 0 stays cached.
            cachedStatusBarHeight = 0;
        } catch (Throwable t) {
            // Errors also store 0 before rethrowing, so a later call returns the cached 0 instead
            // of retrying.
            cachedStatusBarHeight = 0;
            throw t;
        }

        if (cachedStatusBarHeight < 0) {
            cachedStatusBarHeight = getFallbackStatusBarHeight(context);
        }

        return cachedStatusBarHeight;
    }

    private static int getFallbackStatusBarHeight(Context context) {
        // Converts 25dp to pixels with rounding: at density 2.75 this is 68.75 + 0.5 = 69.25,
        // truncated to 69.
        return (int) (context.getResources().getDisplayMetrics().density * 25 + 0.5f);
    }

    @SuppressWarnings("deprecation")
    public static void setFullscreenFlags(Window window) {
        // FLAG_FULLSCREEN on the window attributes hides the status bar, and the decor view flags
        // below repeat that; IMMERSIVE_STICKY lets bars revealed by a swipe hide again on their
        // own.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(lp);

        int hideNavigation = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        int keepNavigation = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        // setSystemUiVisibility replaces the whole value, so other system UI flags set earlier on
        // this view are cleared; with lightMode true the navigation bar stays visible.
        int visibility = (lightMode ? keepNavigation : hideNavigation) | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    @SuppressWarnings("deprecation")
    public static void resetWindowFlags(Window window) {
        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed
        // for setStatusBarColor to take effect; layout stable plus layout fullscreen keeps content
        // drawn under the transparent bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        try {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // lightMode is true after any StatusBarManager.getInstance call, so this runs only if
        // something set it to false since the last one.
        if (!lightMode) {
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        StatusBarParams params = new StatusBarParams();
        StatusBarManager.getInstance();
        params.resourceHeight = StatusBarManager.getResourceStatusBarHeight(window);
        params.offset = StatusBarManager.getInstance().getStatusBarHeight(window);
        // Refreshes the manager's cached status bar state.
        StatusBarManager manager = StatusBarManager.getInstance();
        // Repeats the private StatusBarManager.isStatusBarVisible logic: once no implementation
        // can be created, implUnavailable stays true and cachedVisible stays false without another
        // attempt.
        if (!manager.implUnavailable) {
            if (manager.impl == null) {
                manager.initImpl();
            }
            if (manager.impl == null) {
                manager.implUnavailable = true;
                manager.cachedVisible = false;
            } else {
                manager.cachedVisible = manager.impl.isStatusBarHidden(window);
            }
        }
        params.visible = manager.cachedVisible;
    }

    /**
     * A child with a fixed positive height grows by the bar height, so 120 px with a 69 px bar
     * becomes 189 px; otherwise it gets top padding. Its layout params must be
     * FrameLayout.LayoutParams or the cast throws.
     */
    private static void adjustContentPadding(Window window) {
        StatusBarManager.getInstance();
        int n = StatusBarManager.getResourceStatusBarHeight(window);
        View decorView = window.getDecorView();
        ViewGroup faViewGroup = decorView == null ? null : (ViewGroup) decorView.findViewWithTag(StringFog.a(new byte[]{}, new byte[]{}));
        if (faViewGroup != null && faViewGroup.getChildCount() > 0) {
            View view = faViewGroup.getChildAt(0);
            if (view != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (params.height > 0) {
                    params.height = params.height + n;
                    view.setLayoutParams(params);
                    return;
                }
                view.setPadding(0, n, 0, 0);
            }
        }
    }

    public static void showStatusBarView(Window window) {
        ViewGroup decorView = findStatusBarView(window);
        if (decorView == null) {
            return;
        }
        // Only the first call adds the black child, sized to StatusBarManager's offset; later
        // calls just make the container visible again.
        if (decorView.getChildCount() == 0) {
            View view = new View(window.getContext());
            ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarManager.getInstance().getStatusBarHeight(window));
            view.setLayoutParams(mLayoutParams);
            view.setBackgroundColor(Color.BLACK);
            decorView.addView(view);
        }
        decorView.setVisibility(View.VISIBLE);
    }

    private static void setStatusBarViewColor(Window window, int color) {
        ViewGroup decorView = findStatusBarView(window);
        if (decorView == null) {
            return;
        }

        if (decorView.getChildCount() == 1) {
            decorView.getChildAt(0)
                    .setBackgroundColor(color);
        }
    }

    public static void hideStatusBarView(Window window) {
        ViewGroup decorView = findStatusBarView(window);
        if (decorView == null) {
            return;
        }
        decorView.getChildCount();
        // GONE keeps the child, so a later showStatusBarView reuses it.
        decorView.setVisibility(View.GONE);
    }

    /**
     * findViewWithTag searches the decor view's subtree for an equal tag; the cast throws if the
     * match is not a ViewGroup.
     */
    private static ViewGroup findStatusBarView(Window window) {
        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        return (ViewGroup) decorView.findViewWithTag(StringFog.a(new byte[]{}, new byte[]{}));
    }

    private static ViewGroup findStatusBarContainer(Window window) {
        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        return (ViewGroup) decorView.findViewWithTag(StringFog.a(new byte[]{}, new byte[]{}));
    }

}
