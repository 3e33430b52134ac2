/*
 * Stand-in for the valtator ad SDK core (com.valtator.request): requests for each ad format, the response, and
 * the interceptors that every request runs.
 */
package com.valtator.request

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.openrtb.request.Banner
import com.valtator.openrtb.request.BidRequest
import com.valtator.openrtb.request.Format
import com.valtator.openrtb.request.Impression
import com.valtator.openrtb.request.Video
import com.valtator.openrtb.response.BidResponse
import com.valtator.request.internal.AsyncInterceptor
import java.util.concurrent.CopyOnWriteArraySet

public class NimbusRequest(@JvmField public val request: BidRequest) {
    @JvmField
    public val interceptors: MutableSet<AsyncInterceptor> = CopyOnWriteArraySet()

    public companion object {
        @JvmStatic
        public fun forInterstitialAd(position: String): NimbusRequest = NimbusRequest(BidRequest(arrayOf(Impression(
            banner = Banner(320, 480, arrayOf(Format(320, 480), Format(480, 320))),
            video = Video(320, 480),
            instl = 1,
            ext = Impression.Extension(position),
        ))))

        @JvmStatic
        public fun forRewardedVideo(position: String): NimbusRequest = NimbusRequest(BidRequest(arrayOf(Impression(
            video = Video(320, 480, ext = mapOf("is_rewarded" to 1.toByte())),
            instl = 1,
            ext = Impression.Extension(position),
        ))))

        @JvmStatic
        public fun forBannerAd(position: String, format: Format, adPosition: Byte): NimbusRequest =
            NimbusRequest(BidRequest(arrayOf(Impression(
                banner = Banner(format.w, format.h, pos = adPosition.toInt()),
                ext = Impression.Extension(position),
            ))))
    }
}

public class NimbusResponse(@JvmField public val bid: BidResponse) : NimbusAd {
    @JvmField
    public val renderInfoOverride: MutableMap<String, String> = mutableMapOf()

    public fun bidRaw(): Float = bid.bid_raw
    override fun network(): String = bid.network
    override fun type(): String = bid.type
    override fun markup(): String = bid.markup
    override fun placementId(): String? = bid.placement_id
    override fun width(): Int = bid.width
    override fun height(): Int = bid.height
    override fun renderInfo(): Map<String, String> = mapOf("is_rewarded" to bid.is_rewarded.toString()) + renderInfoOverride
}

public object RequestManager {
    @JvmField
    public val interceptors: MutableSet<AsyncInterceptor> = CopyOnWriteArraySet()

    public interface Listener : NimbusError.Listener {
        public fun onAdResponse(nimbusResponse: NimbusResponse)
    }
}
