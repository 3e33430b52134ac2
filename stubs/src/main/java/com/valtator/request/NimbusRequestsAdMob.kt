/*
 * Stand-in for the valtator ad SDK core (com.valtator.request): AdMob demand on a request. The signal is made from
 * the format and the ad unit; an AdMob win renders on that ad unit.
 */
@file:JvmName("NimbusRequestsAdMob")
package com.valtator.request

import com.valtator.openrtb.request.User
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange

internal class AdMobDemandProvider(val format: String, val adUnitId: String) : AsyncInterceptor {
    override suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange =
        NimbusRequestChange(user = User.Extension(admob_gde_signals = "admob:$format:$adUnitId"))

    override fun onAdResponse(nimbusResponse: NimbusResponse) {
        if (nimbusResponse.network() == "admob") nimbusResponse.bid.placement_id = adUnitId
    }
}

private fun NimbusRequest.withAdMob(format: String, adUnitId: String): NimbusRequest = apply {
    interceptors.removeAll { it is AdMobDemandProvider }
    interceptors.add(AdMobDemandProvider(format, adUnitId))
}

public fun NimbusRequest.withAdMobInterstitial(adUnitId: String): NimbusRequest = withAdMob("interstitial", adUnitId)

public fun NimbusRequest.withAdMobBanner(adUnitId: String): NimbusRequest = withAdMob("banner", adUnitId)

public fun NimbusRequest.withAdMobRewarded(adUnitId: String): NimbusRequest = withAdMob("rewarded", adUnitId)
