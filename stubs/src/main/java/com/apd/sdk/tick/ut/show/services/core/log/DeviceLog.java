/*
 * Stand-in for the repackaged UT ads SDK (com.apd.sdk.tick.ut): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.tick.ut.show.services.core.log;

public final class DeviceLog {
    static int logLevel;

    private DeviceLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
