/*
 * Applies a visibility change to one placement: when continuous, it starts the placement in
 * Continuous mode and unhides it if hidden; otherwise it hides the placement if it is showing.
 */
package com.evrovel.sdk;

public final class VisibilityRunnable implements Runnable {
    public final Publisher2 owner;
    public final String id;
    public final boolean continuous;
    public final Placement placement;

    public VisibilityRunnable(Publisher2 owner, String id, boolean continuous, Placement p)
    {
        this.owner = owner;
        this.id = id;
        this.continuous = continuous;
        placement = p;
    }

    @Override
    public void run() {
        if (continuous)
        {
            owner.startPlacement(id, Placement.Modes.Continuous);

            if (placement._isHidden)
            {
                placement.Hide(false);
            }
        }
        else
        {
            if (placement.IsShowing())
            {
                placement.Hide(true);
            }
        }
    }
}
