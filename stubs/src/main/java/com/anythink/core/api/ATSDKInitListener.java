/*
 * Stand-in for the AT ads SDK (com.anythink): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.anythink.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String message);
}
