/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): a bid response to save.
 */
package com.smaato.sdk.iahb;

public class InAppBid {
    final String json;

    private InAppBid(String json) {
        this.json = json;
    }

    public static InAppBid create(String json) {
        return new InAppBid(json);
    }
}
