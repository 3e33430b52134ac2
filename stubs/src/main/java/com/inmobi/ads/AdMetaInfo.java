/*
 * Stand-in for the InMobi SDK (com.inmobi): the meta data of a loaded ad; the stand-in has none.
 */
package com.inmobi.ads;

public class AdMetaInfo {
}
