/*
 * Stand-in for the ironSource ad SDK (com.ironsource.mediationsdk, com.unity3d.ironsourceads): a plain
 * replacement of the outside ad service with only the members that the plug-in calls.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String m_message;

    public IronSourceError(String message) {
        m_message = message;
    }

    public String getErrorMessage() {
        return m_message;
    }
}
