/*
 * Mutable holder for a placement's mode and ad unit, with ratio, click URL and title set
 * afterwards.
 */
package com.evrovel.sdk;

public final class PlacementSettings {
    public AdUnit unit;
    public Placement.Modes mode;
    public float ratio;
    public String clickUrl;
    public String title;

    public PlacementSettings(Placement.Modes mode, AdUnit unit) {
        this.mode = mode;
        this.unit = unit;
    }
}
