/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): a native ad's campaign; it holds no assets.
 */
package com.mbridge.msdk.out;

public class Campaign {
}
