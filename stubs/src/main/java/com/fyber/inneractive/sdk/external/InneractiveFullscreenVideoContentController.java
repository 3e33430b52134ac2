/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): video playback settings; none apply
 * here.
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
}
