/*
 * Callback for the result of SDK initialization: success, or failure carrying an APAdError.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.core.others.APAdError;

public interface APSDKListener {

    void onSDKInitializeSuccess();

    void onSDKInitializeFail(APAdError error);
}
