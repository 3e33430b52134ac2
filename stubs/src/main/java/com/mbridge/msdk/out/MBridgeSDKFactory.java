/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): hands out the one SDK instance.
 */
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {
    private static final MBridgeSDK s_sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return s_sdk;
    }
}
