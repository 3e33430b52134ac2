/*
 * Contract whose single instance StatusBarManager.initImpl picks; the manager forwards apply,
 * restore and hide calls through it.
 */
package com.talreria.sdk.core.utils.statusbar.base;

import android.app.Activity;
import android.view.Window;

public interface StatusBarImpl {

    int getStatusBarHeight(Window window);

    /**
     * Used by StatusBarManager.getStatusBarHeight and as the height of the status bar view.
     */
    int getStatusBarOffset(Window window);

    boolean isStatusBarHidden(Window window);

    void applyFullscreen(Activity activity, StatusBarCallback callback);

    void applyFullscreen2(Activity activity, StatusBarCallback callback);

    void applyTransparent(Activity activity, StatusBarCallback callback);

    void applyTransparentWithInsets(Activity activity, StatusBarCallback callback);

    void restoreStatusBar(Activity activity);

    void hideStatusBar(Activity activity);

}
