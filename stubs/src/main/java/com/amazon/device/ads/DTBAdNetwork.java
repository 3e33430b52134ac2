/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    CUSTOM_MEDIATION,
    NIMBUS
}
