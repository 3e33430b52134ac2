/*
 * Extension helpers for the Amazon ad SDK: building a loader for one size, reading bid parameters
 * from a response, matching sizes, and wrapping the callback-based loadAd in a suspending call.
 * fetchBid resumes with the response or throws ApsException, and in both cases it adds the
 * callback's loader to an optional cache so it can be reused.
 */
@file:JvmName("DTBExtensions")

package com.valtator.request

import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdType
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdLoader
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

val DTBAdSize.loader get() : DTBAdLoader = DTBAdRequest(DTBAdNetworkInfo(DTBAdNetwork.NIMBUS)).apply { setSizes(this@loader) }

internal val DTBAdResponse.isVideoAd get() = DTBAds.firstOrNull()?.dtbAdType == AdType.VIDEO

/**
 * Each video param value is wrapped in a one-element list to match the shape of the display map.
 */
internal val DTBAdResponse.apsParams: Map<String, List<String>>
    get() = if (DTBAds.firstOrNull()?.dtbAdType == AdType.VIDEO) defaultVideoAdsRequestCustomParams.mapValues { listOf(it.value) }
    else defaultDisplayAdsRequestCustomParams

internal fun DTBAdSize.matches(w: Int, h: Int) = width == w && height == h

/**
 * Fetch a bid object from the Amazon SDK.
 * */
internal suspend fun DTBAdLoader.fetchBid(loaderCache: MutableSet<DTBAdLoader>? = null) =
    suspendCancellableCoroutine<DTBAdResponse> { continuation ->
        loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                loaderCache?.add(adError.adLoader)
                continuation.resumeWithException(ApsException(adError))
            }
            override fun onSuccess(adResponse: DTBAdResponse) {
                loaderCache?.add(adResponse.adLoader)
                continuation.resume(adResponse)
            }
        })
    }
