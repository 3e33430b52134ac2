/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): the ids of the ad that an event concerns.
 */
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String m_unitId;

    public MBridgeIds(String unitId) {
        m_unitId = unitId;
    }

    public String getUnitId() {
        return m_unitId;
    }
}
