/*
 * No-argument hook that BaseStatusBarImpl calls after applying status bar settings.
 */
package com.talreria.sdk.core.utils.statusbar.base;

public interface StatusBarCallback {

    void onStatusBarReady();

}
