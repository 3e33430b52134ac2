/*
 * Tells the plugin's OnLoadStart listener that loading began for a placement, with no null check
 * on the listener.
 */
package com.evrovel.sdk;

public final class LoadStartRunnable implements Runnable {
    public final Publisher2 owner;
    public final Placement placement;

    public LoadStartRunnable(Publisher2 owner, Placement p)
    {
        this.owner = owner;
        placement = p;
    }

    @Override
    public void run() {
        owner.plugin.OnLoadStart.Invoke(placement);
    }
}
