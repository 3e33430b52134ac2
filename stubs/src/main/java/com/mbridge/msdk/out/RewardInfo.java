/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): whether the user watched the whole ad.
 */
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean m_completeView;

    public RewardInfo(boolean completeView) {
        m_completeView = completeView;
    }

    public boolean isCompleteView() {
        return m_completeView;
    }
}
