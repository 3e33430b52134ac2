/*
 * Maps each of the three progression statuses, Start, Complete and Fail, to the event name used
 * for achievement progression.
 */
package com.evrovel.sdk;

import java.util.HashMap;

public final class AchievementNames extends HashMap<EvrovelEvents.ProgressionStatus, String> {
    public AchievementNames() {
        super();
        this.put(EvrovelEvents.ProgressionStatus.Start, "achievement_start");
        this.put(EvrovelEvents.ProgressionStatus.Complete, "achievement_complete");
        this.put(EvrovelEvents.ProgressionStatus.Fail, "achievement_fail");
    }
}
