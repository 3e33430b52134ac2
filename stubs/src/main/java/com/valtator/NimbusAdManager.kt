/*
 * Stand-in for the valtator ad SDK core (com.valtator): the request and auction side. A request runs every
 * interceptor, then the stand-in auction answers from the request itself: the first demand partner whose data the
 * request carries wins at the impression's floor, or the SDK's own ad does. Inline ads are rendered by the
 * renderer registered for the winning network.
 */
package com.valtator

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.valtator.internal.Components
import com.valtator.internal.Platform
import com.valtator.openrtb.response.BidResponse
import com.valtator.render.BlockingAdRenderer
import com.valtator.render.Renderer
import com.valtator.request.NimbusRequest
import com.valtator.request.NimbusResponse
import com.valtator.request.RequestManager
import com.valtator.request.internal.executeOn
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public class NimbusAdManager {
    public interface Listener : RequestManager.Listener, Renderer.Listener

    public fun makeRequest(context: Context, request: NimbusRequest, listener: RequestManager.Listener) {
        (context as? Activity)?.let { Platform.currentActivity = WeakReference(it) }
        val interceptors = RequestManager.interceptors + request.interceptors
        Components.nimbusScope.launch(Dispatchers.Main) {
            val response = runCatching {
                if (!Nimbus.isInitialized()) throw NimbusError(NimbusError.ErrorType.NETWORK_ERROR, "Nimbus is not initialized", null)
                interceptors.executeOn(request)
                gdprConsent?.let { request.request.user?.ext?.consent = it }
                NimbusResponse(auction(request))
            }.getOrElse {
                val error = it as? NimbusError ?: NimbusError(NimbusError.ErrorType.NETWORK_ERROR, it.message, it)
                interceptors.forEach { interceptor -> interceptor.onError(error) }
                return@launch listener.onError(error)
            }
            interceptors.forEach { it.onAdResponse(response) }
            listener.onAdResponse(response)
        }
    }

    public fun showAd(request: NimbusRequest, viewGroup: ViewGroup, listener: Listener) {
        makeRequest(viewGroup.context, request, object : RequestManager.Listener {
            override fun onAdResponse(nimbusResponse: NimbusResponse) {
                listener.onAdResponse(nimbusResponse)
                (Renderer.INLINE[nimbusResponse.network()] ?: BlockingAdRenderer).render(nimbusResponse, viewGroup, listener)
            }

            override fun onError(error: NimbusError) = listener.onError(error)
        })
    }

    /**
     * Unlike the SDK's server-side auction, this stub fetches no bid. The first partner field set
     * on user.ext wins, in the order below, then APS parameters, else "nimbus". The price is the
     * larger floor: a banner floor of 1.5 and no video gives 1.5. The markup is built from the
     * position, or from the network and the request id.
     */
    private fun auction(request: NimbusRequest): BidResponse {
        val imp = request.request.imp.firstOrNull()
            ?: throw NimbusError(NimbusError.ErrorType.NETWORK_ERROR, "No impression in request", null)
        val user = request.request.user?.ext
        val network = when {
            user?.facebook_buyeruid != null -> "facebook"
            user?.mintegral_sdk != null -> "mintegral"
            user?.admob_gde_signals != null -> "admob"
            user?.mfx_buyerdata != null -> "mobilefusesdk"
            user?.unity_buyeruid != null -> "unity"
            user?.vungle_buyeruid != null -> "vungle"
            imp.ext.aps.isNotEmpty() -> "aps"
            else -> "nimbus"
        }
        val banner = imp.banner
        return BidResponse(
            type = if (banner != null) "static" else "video",
            auction_id = request.request.id,
            bid_raw = maxOf(banner?.bidfloor ?: 0f, imp.video?.bidfloor ?: 0f),
            network = network,
            placement_id = imp.ext.position,
            markup = if (network == "nimbus" || network == "aps") "<html><body>${imp.ext.position}</body></html>"
                else "$network:${request.request.id}",
            width = banner?.w ?: imp.video?.w ?: 0,
            height = banner?.h ?: imp.video?.h ?: 0,
            is_rewarded = imp.video?.ext?.get("is_rewarded") == 1.toByte(),
        )
    }

    public companion object {
        private var gdprConsent: String? = null

        @JvmStatic
        public fun setGdprConsent(consent: String?) {
            gdprConsent = consent
        }
    }
}
