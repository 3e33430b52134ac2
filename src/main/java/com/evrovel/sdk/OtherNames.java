/*
 * Maps each progression status, Start, Complete and Fail, to the event name used for other
 * progression.
 */
package com.evrovel.sdk;

import java.util.HashMap;

public final class OtherNames extends HashMap<EvrovelEvents.ProgressionStatus, String> {
    public OtherNames() {
        super();
        this.put(EvrovelEvents.ProgressionStatus.Start, "other_start");
        this.put(EvrovelEvents.ProgressionStatus.Complete, "other_complete");
        this.put(EvrovelEvents.ProgressionStatus.Fail, "other_fail");
    }
}
