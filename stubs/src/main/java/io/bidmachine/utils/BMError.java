/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls.
 */
package io.bidmachine.utils;

public class BMError {
    private final String m_message;

    public BMError(String message) {
        m_message = message;
    }

    public String getMessage() {
        return m_message;
    }
}
