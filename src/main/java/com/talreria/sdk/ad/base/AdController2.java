/*
 * Lifecycle contract for one ad: bind an activity, load, show, then destroy.
 */
package com.talreria.sdk.ad.base;

import android.app.Activity;

public interface AdController2<T extends AdEventListener> {
    void setActivity(Activity act);

    void loadAd();

    void showAd();

    void setDeepLinkTips(String tips);

    void destroy();
}
