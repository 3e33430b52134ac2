/*
 * Reads the placement and ad unit ids from an ad's render info, or null when absent.
 */
@file:JvmName("MintegralDemandProviderKt")

package com.valtator.request

import com.valtator.NimbusAd

public val NimbusAd.mintegralPlacement : String? get() = renderInfo()["placement"]
public val NimbusAd.mintegralAdUnit : String? get() = renderInfo()["adUnitId"]
