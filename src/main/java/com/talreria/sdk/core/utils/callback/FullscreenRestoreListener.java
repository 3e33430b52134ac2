/*
 * Listens for system UI visibility changes and reapplies WindowUtils fullscreen flags to its
 * window.
 */
package com.talreria.sdk.core.utils.callback;

import android.view.View;
import android.view.Window;

final class FullscreenRestoreListener implements View.OnSystemUiVisibilityChangeListener {

    final Window window;

    private FullscreenRestoreListener(Window window) {
        this.window = window;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // VISIBLE is 0, meaning no hiding flag remains set; any other value leaves the window
        // unchanged.
        if (visibility == View.VISIBLE) {
            WindowUtils.setFullscreenFlags(window);
        }
    }

}
