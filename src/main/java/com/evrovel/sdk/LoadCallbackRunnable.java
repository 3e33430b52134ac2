/*
 * When run, forwards a finished load with its width and height to the plugin's OnLoad listener,
 * which is invoked without a null check.
 */
package com.evrovel.sdk;

public final class LoadCallbackRunnable implements Runnable {
    public final Publisher2 owner;
    public final Placement placement;
    public final int width;
    public final int height;

    public LoadCallbackRunnable(Publisher2 owner, Placement p, int w, int h)
    {
        this.owner = owner;
        placement = p;
        width = w;
        height = h;
    }

    @Override
    public void run() {
        owner.plugin.OnLoad.Invoke(placement, width, height);
    }
}
