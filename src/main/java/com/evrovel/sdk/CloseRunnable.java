/*
 * When run, marks one placement, by id, as unloaded through the owner, so that this work can be
 * posted to a handler thread.
 */
package com.evrovel.sdk;

public final class CloseRunnable implements Runnable {
    public final Publisher2 owner;
    public final String id;

    public CloseRunnable(Publisher2 owner, String placementId)
    {
        this.owner = owner;
        this.id = placementId;
    }

    @Override
    public void run()
    {
        owner.setPlacementUnloaded(id, true);
    }
}
