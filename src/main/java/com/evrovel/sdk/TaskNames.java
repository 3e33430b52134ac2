/*
 * Maps each progression status, Start, Complete and Fail, to the event name used for task
 * progression.
 */
package com.evrovel.sdk;

import java.util.HashMap;

public final class TaskNames extends HashMap<EvrovelEvents.ProgressionStatus, String> {
    public TaskNames() {
        super();
        this.put(EvrovelEvents.ProgressionStatus.Start, "task_start");
        this.put(EvrovelEvents.ProgressionStatus.Complete, "task_complete");
        this.put(EvrovelEvents.ProgressionStatus.Fail, "task_fail");
    }
}
