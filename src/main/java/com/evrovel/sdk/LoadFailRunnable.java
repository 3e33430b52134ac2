/*
 * Passes a placement's load failure and its error text to the plugin's OnLoadFail listener, which
 * is invoked without a null check.
 */
package com.evrovel.sdk;

public final class LoadFailRunnable implements Runnable {
    public final Publisher2 owner;
    public final Placement placement;
    public final String error;

    public LoadFailRunnable(Publisher2 owner, Placement p, String error)
    {
        this.owner = owner;
        placement = p;
        this.error = error;
    }

    @Override
    public void run() {
        owner.plugin.OnLoadFail.Invoke(placement, error);
    }
}
