/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): one adapter's state after initialisation.
 */
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { READY }

    private final State m_state;
    private final String m_description;

    public AdapterStatus(State state, String description) {
        m_state = state;
        m_description = description;
    }

    public State getInitializationState() {
        return m_state;
    }

    public String getDescription() {
        return m_description;
    }
}
