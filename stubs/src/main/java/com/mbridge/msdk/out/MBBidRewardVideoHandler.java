/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): a rewarded video loaded from a bid (see MBRewardVideoHandler).
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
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
