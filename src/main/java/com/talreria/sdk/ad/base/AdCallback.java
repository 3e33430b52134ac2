/*
 * Callback that reports whether an ad operation completed or failed, with a message on failure.
 */
package com.talreria.sdk.ad.base;

public interface AdCallback {
    void onComplete();
    void onFailed(String message);
}
