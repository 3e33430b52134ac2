/*
 * Stand-in for the repackaged Vg SDK (com.apd.sdk.c2s.vg): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.c2s.vg.show;

import android.content.Context;
import android.view.View;

public class VgBanner extends View {
    VgBanner(Context context) {
        super(context);
    }

    public void destroyAd() {
        setVisibility(GONE);
    }
}
