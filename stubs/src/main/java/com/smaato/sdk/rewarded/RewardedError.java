/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): why a rewarded ad failed.
 */
package com.smaato.sdk.rewarded;

public enum RewardedError {
    INVALID_REQUEST
}
