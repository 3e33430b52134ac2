/*
 * Maps each progression status, Start, Complete and Fail, to the event name used for gameplay unit
 * progression.
 */
package com.evrovel.sdk;

import java.util.HashMap;

public final class GameplayUnitNames extends HashMap<EvrovelEvents.ProgressionStatus, String> {
    public GameplayUnitNames() {
        super();
        this.put(EvrovelEvents.ProgressionStatus.Start, "gameplay_unit_start");
        this.put(EvrovelEvents.ProgressionStatus.Complete, "gameplay_unit_complete");
        this.put(EvrovelEvents.ProgressionStatus.Fail, "gameplay_unit_fail");
    }
}
