/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls.
 */
package io.bidmachine;

public class AuctionResult {
    private final double m_price;

    public AuctionResult(double price) {
        m_price = price;
    }

    public double getPrice() {
        return m_price;
    }
}
