/*
 * Maps each progression status, Start, Complete and Fail, to the event name used for player level
 * progression.
 */
package com.evrovel.sdk;

import java.util.HashMap;

public final class PlayerLevelNames extends HashMap<EvrovelEvents.ProgressionStatus, String> {
    public PlayerLevelNames() {
        super();
        this.put(EvrovelEvents.ProgressionStatus.Start, "player_level_start");
        this.put(EvrovelEvents.ProgressionStatus.Complete, "player_level_complete");
        this.put(EvrovelEvents.ProgressionStatus.Fail, "player_level_fail");
    }
}
