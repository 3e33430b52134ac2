/*
 * Fetches bids from a set of ad loaders in parallel and turns their parameter maps into an
 * impression extension for a request. The loader set is emptied when each fetch starts and
 * refilled by the fetch callbacks. Fetching only runs while requested is false, which onError and
 * onAdResponse set after clearing the first impression's parameters.
 */
package com.valtator.request

import com.valtator.NimbusError
import com.valtator.openrtb.request.Impression
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange
import com.amazon.device.ads.DTBAdLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.toSet

class ApsInterceptor(
    @JvmField var request: NimbusRequest,
    @JvmField internal var requested: Boolean = true,
) : AsyncInterceptor {
    init { request.interceptors.add(this) }
    val loaders = mutableSetOf<DTBAdLoader>()

    override suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange? {
        // requested starts true, so nothing is added until an error or ad response resets it.
        if (requested) return null
        return NimbusRequestChange(
            imp = Impression.Extension("", requestLoaders())
        )
    }

    // Failed bids are skipped so the remaining loaders still contribute their params
    internal suspend fun requestLoaders(): Set<Map<String, List<String>>> = loaders.toList()
        .asFlow()
        .onStart { loaders.clear() }
        .flatMapMerge { loader -> flow { emit(loader.fetchBid(loaders)) }.flowOn(Dispatchers.IO).catch { }.map { it.apsParams } }
        .toSet()

    override fun onError(error: NimbusError) {
        // Only index 0 is cleared, and this needs imp to hold at least one entry.
        request.request.imp[0].ext.aps = setOf()
        requested = false
    }

    override fun onAdResponse(nimbusResponse: NimbusResponse) {
        request.request.imp[0].ext.aps = setOf()
        requested = false
    }
}
