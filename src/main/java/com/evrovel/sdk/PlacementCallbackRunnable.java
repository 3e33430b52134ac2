/*
 * When run, asks the owner to schedule a load for one placement id, so that the request can be
 * posted to a handler.
 */
package com.evrovel.sdk;

public final class PlacementCallbackRunnable implements Runnable {
    public final Publisher2 owner;
    public final String placementId;

    public PlacementCallbackRunnable(Publisher2 owner, String placementId)
    {
        this.owner = owner;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        owner.scheduleLoad(placementId);
    }
}
