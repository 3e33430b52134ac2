/*
 * Walks every placement of the owner and calls setPlacementUnloaded with false for each one that
 * still has a rendered bid.
 */
package com.evrovel.sdk;

import java.util.Map;

public final class RenderedBidsRunnable implements Runnable {
    public final Publisher2 owner;

    public RenderedBidsRunnable(Publisher2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (Map.Entry<String,Placement> entry : owner.placements.entrySet())
        {
            if (entry.getValue()._renderedBid != null)
            {
                owner.setPlacementUnloaded(entry.getKey(), false);
            }
        }
    }
}
