/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the reward handed to the user.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
