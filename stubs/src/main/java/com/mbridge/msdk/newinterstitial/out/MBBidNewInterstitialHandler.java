/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): an interstitial loaded from a bid (see MBNewInterstitialHandler).
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void playVideoMute(int muteState) {
    }

    public void loadFromBid(String bidToken) {
        load();
    }

    public void showFromBid() {
        show();
    }
}
