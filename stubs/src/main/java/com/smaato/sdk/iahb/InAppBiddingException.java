/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): a bid that can't be saved.
 */
package com.smaato.sdk.iahb;

public class InAppBiddingException extends Exception {
    public InAppBiddingException(String message) {
        super(message);
    }
}
