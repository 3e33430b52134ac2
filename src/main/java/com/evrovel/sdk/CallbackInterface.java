package com.evrovel.sdk;

/**
 * Callbacks that a host hands in through EvrovelPlugin._callbackInterface.
 */
public interface CallbackInterface {
    void IOnBid(String placementId, float price, int expirationTime);

    void IOnReward(String placementId);
}
