/*
 * Shared behaviour for status bar implementations, leaving getStatusBarOffset and
 * isStatusBarHidden to subclasses. Each apply method here first puts the window in fullscreen
 * through WindowUtils.setFullscreenFlags and then, when a callback is given, queries offset and
 * hidden state and calls onStatusBarReady. Restore and hide both hide the status bar view and
 * reset the window flags.
 */
package com.talreria.sdk.core.utils.statusbar.base;

import android.app.Activity;
import android.view.Window;

import com.talreria.sdk.core.utils.callback.WindowUtils;

public abstract class BaseStatusBarImpl implements StatusBarImpl {

    @Override
    public final int getStatusBarHeight(Window window) {
        return WindowUtils.getStatusBarHeight(window.getContext());
    }

    @Override
    public void applyFullscreen(Activity activity, StatusBarCallback callback) {
        WindowUtils.setFullscreenFlags(activity.getWindow());
        fillStatusBarParams(activity, callback);
    }

    @Override
    public void applyFullscreen2(Activity activity, StatusBarCallback callback) {
        applyFullscreen(activity, callback);
    }

    @Override
    public void applyTransparent(Activity activity, StatusBarCallback callback) {
        WindowUtils.setFullscreenFlags(activity.getWindow());
        fillStatusBarParams(activity, callback);
        // Only this apply path hides the status bar view, and only when the implementation reports
        // the bar as hidden.
        if (isStatusBarHidden(activity.getWindow())) {
            WindowUtils.hideStatusBarView(activity.getWindow());
        }
    }

    @Override
    public void applyTransparentWithInsets(Activity activity, StatusBarCallback callback) {
        WindowUtils.setFullscreenFlags(activity.getWindow());
        int inset = getStatusBarOffset(activity.getWindow());
        if (callback != null) {
            StatusBarParams params = new StatusBarParams();
            params.offset = getStatusBarOffset(activity.getWindow());
            params.visible = isStatusBarHidden(activity.getWindow());
            params.inset = inset;
            callback.onStatusBarReady();
        }
    }

    @Override
    public final void restoreStatusBar(Activity activity) {
        hideStatusBar(activity);
    }

    @Override
    public final void hideStatusBar(Activity activity) {
        // Hides the status bar view before resetting flags; resetWindowFlags also refreshes
        // StatusBarManager's cached visibility.
        WindowUtils.hideStatusBarView(activity.getWindow());
        WindowUtils.resetWindowFlags(activity.getWindow());
    }

    private void fillStatusBarParams(Activity activity, StatusBarCallback callback) {
        // With a null callback nothing is queried, so getStatusBarOffset and isStatusBarHidden are
        // not called.
        if (callback != null) {
            StatusBarParams params = new StatusBarParams();
            params.offset = getStatusBarOffset(activity.getWindow());
            params.visible = isStatusBarHidden(activity.getWindow());
            callback.onStatusBarReady();
        }
    }

    private void fillStatusBarParamsWithValue(Activity activity, int inset, StatusBarCallback callback) {
        if (callback != null) {
            StatusBarParams params = new StatusBarParams();
            params.offset = getStatusBarOffset(activity.getWindow());
            params.visible = isStatusBarHidden(activity.getWindow());
            params.inset = inset;
            callback.onStatusBarReady();
        }
    }

}
