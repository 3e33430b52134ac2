/*
 * Single-method callback type whose instances ToastWrapper keeps in its callback field.
 */
package com.talreria.sdk.ad.utils.toast;

public interface ToastAction {
    void run();
}
