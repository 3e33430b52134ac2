/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * The bid info that a creative is fetched with is made from the slot UUID and the bid id.
 */
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getBidInfo(DTBAdResponse response) {
        return response.DTBAds.get(0).getSlotUUID() + ":" + response.getBidId();
    }

    public static String getPricePoint(DTBAdResponse response) {
        return response.getPricePoint();
    }
}
