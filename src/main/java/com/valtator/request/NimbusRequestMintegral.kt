/*
 * Removes the first Mintegral interceptor already on this request, adds a new one and returns the
 * same request for chaining.
 */
@file:JvmName("NimbusRequestMintegral")

package com.valtator.request

@JvmOverloads
public fun NimbusRequest.withMintegral(
    adUnitId: String,
    placementId: String = "",
): NimbusRequest = apply {
    interceptors.firstOrNull { it is MintegralDemandProvider }?.let { interceptors.remove(it) }
    interceptors.add(MintegralDemandProvider(placementId, adUnitId))
}
