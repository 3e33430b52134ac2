/*
 * Stand-in for the Vungle SDK (com.vungle.ads): ad options; none apply here.
 */
package com.vungle.ads;

public class AdConfig {
}
