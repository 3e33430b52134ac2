/*
 * Nested lookup of progression event names: the outer map picks the name set for each of the seven
 * progression types, and the inner map picks the status; e.g. ItemLevel then Fail gives
 * "item_level_fail".
 */
package com.evrovel.sdk;

import java.util.HashMap;

public final class ProgressionTypeNames extends HashMap<EvrovelEvents.ProgressionType, HashMap<EvrovelEvents.ProgressionStatus, String>> {
    public ProgressionTypeNames() {
        super();
        this.put(EvrovelEvents.ProgressionType.Achievement, new AchievementNames());
        this.put(EvrovelEvents.ProgressionType.GameplayUnit, new GameplayUnitNames());
        this.put(EvrovelEvents.ProgressionType.ItemLevel, new ItemLevelNames());
        this.put(EvrovelEvents.ProgressionType.Unlock, new UnlockNames());
        this.put(EvrovelEvents.ProgressionType.PlayerLevel, new PlayerLevelNames());
        this.put(EvrovelEvents.ProgressionType.Task, new TaskNames());
        this.put(EvrovelEvents.ProgressionType.Other, new OtherNames());
    }
}
