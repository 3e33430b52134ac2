/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): a failed rewarded ad request.
 */
package com.smaato.sdk.rewarded;

public class RewardedRequestError {
    private final RewardedError m_rewardedError;

    public RewardedRequestError(RewardedError rewardedError) {
        m_rewardedError = rewardedError;
    }

    @Override
    public String toString() {
        return m_rewardedError.toString();
    }
}
