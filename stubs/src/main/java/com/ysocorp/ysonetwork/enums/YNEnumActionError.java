/*
 * Stand-in for the YSO Network ad SDK (com.ysocorp.ysonetwork): a plain replacement of the outside ad
 * service with only the members that the plug-in calls.
 */
package com.ysocorp.ysonetwork.enums;

public enum YNEnumActionError {
    None,
    NoPlacement
}
