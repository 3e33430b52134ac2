/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls. A load's auction price is the highest floor given (0 without one).
 */
package io.bidmachine;

public class PriceFloorParams {
    private double m_highest;

    public PriceFloorParams addPriceFloor(double price) {
        m_highest = Math.max(m_highest, price);
        return this;
    }

    public double getHighest() {
        return m_highest;
    }
}
