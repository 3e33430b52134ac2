/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk.internal.bidding): the bidding partners.
 */
package com.mobilefuse.sdk.internal.bidding;

public enum Partner { NIMBUS }
