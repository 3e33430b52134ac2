/*
 * Maps each progression status, Start, Complete and Fail, to the event name used for item level
 * progression.
 */
package com.evrovel.sdk;

import java.util.HashMap;

public final class ItemLevelNames extends HashMap<EvrovelEvents.ProgressionStatus, String> {
    public ItemLevelNames() {
        super();
        this.put(EvrovelEvents.ProgressionStatus.Start, "item_level_start");
        this.put(EvrovelEvents.ProgressionStatus.Complete, "item_level_complete");
        this.put(EvrovelEvents.ProgressionStatus.Fail, "item_level_fail");
    }
}
