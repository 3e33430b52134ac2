/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): a frame of native campaigns; the stand-in loads none.
 */
package com.mbridge.msdk.out;

public class Frame {
}
