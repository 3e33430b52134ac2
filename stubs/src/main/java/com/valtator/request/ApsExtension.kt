/*
 * Stand-in for the valtator ad SDK core (com.valtator.request): binding Amazon APS bids to a request.
 */
@file:JvmName("ApsExtension")
package com.valtator.request

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

public class ApsException(@JvmField public val adError: AdError) : Exception(adError.message)

/** Adds the parameters of an APS bid to the request and keeps its loader for the request's next fetches. */
public fun NimbusRequest.addApsResponse(response: DTBAdResponse): NimbusRequest = apply {
    request.imp[0].ext.aps += response.apsParams
    val interceptor = interceptors.firstOrNull { it is ApsInterceptor } as? ApsInterceptor ?: ApsInterceptor(this)
    interceptor.loaders.add(response.adLoader)
}

/** Fetches the bid of one slot; a failed slot gives no parameters. */
internal fun fetchApsParamsTransform(): suspend (DTBAdSize) -> Flow<Map<String, List<String>>> = { size ->
    flow { emit(size.loader.fetchBid()) }.flowOn(Dispatchers.IO).catch { }.map { it.apsParams }
}
