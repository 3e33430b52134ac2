/*
 * Maps each progression status, Start, Complete and Fail, to the event name used for unlock
 * progression.
 */
package com.evrovel.sdk;

import java.util.HashMap;

public final class UnlockNames extends HashMap<EvrovelEvents.ProgressionStatus, String> {
    public UnlockNames() {
        super();
        this.put(EvrovelEvents.ProgressionStatus.Start, "unlock_start");
        this.put(EvrovelEvents.ProgressionStatus.Complete, "unlock_complete");
        this.put(EvrovelEvents.ProgressionStatus.Fail, "unlock_fail");
    }
}
