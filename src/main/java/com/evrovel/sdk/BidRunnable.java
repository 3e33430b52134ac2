/*
 * Delivers one placement's bid result after Publisher2.prepare runs: the placement gets the bid,
 * both callback paths are notified, and ScheduledLoad or Continuous placements that received a bid
 * start loading.
 */
package com.evrovel.sdk;

public final class BidRunnable implements Runnable
{
    public final Publisher2 owner;
    public final BidResponse bid;
    public final Placement placement;

    public BidRunnable(Publisher2 owner, BidResponse bid, Placement p)
    {
        this.owner = owner;
        this.bid = bid;
        placement = p;
    }

    @Override
    public void run() {
        // These are the values reported for a missing bid, so IOnBid then receives price -1 and
        // expiration 0.
        int expirationTime = 0;
        float price = -1;

        Publisher2.prepare(owner);

        if (bid != null)
        {
            price = bid._price;
            expirationTime = bid._expirationTime;
        }

        placement.OnBid(bid);

        CallbackInterface callbackInterface = owner.plugin._callbackInterface;
        if (callbackInterface != null)
        {
            callbackInterface.IOnBid(placement._id, price, expirationTime);
        }
        if (owner.plugin.OnBid != null)
        {
            owner.plugin.OnBid.Invoke(placement, bid);
        }

        // Loading follows the notifications and never happens for a null bid.
        if ((placement._mode == Placement.Modes.ScheduledLoad || placement._mode == Placement.Modes.Continuous)
                && bid != null)
        {
            owner.loadPlacement(placement._id);
        }
    }
}
