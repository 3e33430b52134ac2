/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): an error with its code.
 */
package com.chartboost.sdk.events;

public class CacheError {
    private final String m_code;

    public CacheError(String code) {
        m_code = code;
    }

    public String getCode() {
        return m_code;
    }
}
