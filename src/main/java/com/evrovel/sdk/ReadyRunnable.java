/*
 * When run, hands the owner's placements map to the plugin's OnReady listener.
 */
package com.evrovel.sdk;

public final class ReadyRunnable implements Runnable {
    public final Publisher2 owner;

    public ReadyRunnable(Publisher2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.plugin.OnReady.Invoke(owner.placements);
    }
}
