/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): saving a bid gives an id made from the bid; an empty bid can't be
 * saved.
 */
package com.smaato.sdk.iahb;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SmaatoSdkInAppBidding {
    public static String saveBid(InAppBid bid) throws InAppBiddingException {
        if (bid.json == null || bid.json.isEmpty()) {
            throw new InAppBiddingException("Empty bid");
        }
        return UUID.nameUUIDFromBytes(bid.json.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
