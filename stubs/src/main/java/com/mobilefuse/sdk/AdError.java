/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk): a plain replacement with only the members that the
 * project calls. An error carries its message.
 */
package com.mobilefuse.sdk;

public class AdError {
    private final String m_message;

    public AdError(String message) {
        m_message = message;
    }

    @Override
    public String toString() {
        return m_message;
    }
}
