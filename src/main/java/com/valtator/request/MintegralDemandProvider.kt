/*
 * Adds a Mintegral buyer id to every request's user extension. For responses from that network, it
 * copies the placement and ad unit ids into the response's render info override. The companion
 * starts SDK initialization asynchronously, and only when the SDK status is still INITIAL, so
 * repeated calls do nothing.
 */
package com.valtator.request

import com.valtator.internal.application
import com.valtator.openrtb.request.User
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener

/** Demand provider interceptor to integrate with the Mintegral SDK */
class MintegralDemandProvider(val placementId: String, val adUnitId: String) : AsyncInterceptor {
    companion object {
        @JvmStatic
        @JvmOverloads
        public fun initialize(
            appId: String,
            appKey: String,
            listener: SDKInitStatusListener? = null,
        ) {
            // Any status other than INITIAL makes takeIf return null, which skips initAsync and
            // never calls the listener.
            MBridgeSDKFactory.getMBridgeSDK()
                .takeIf { it.status == MBridgeSDK.PLUGIN_LOAD_STATUS.INITIAL }
                ?.let { it.initAsync(it.getMBConfigurationMap(appId, appKey), application, listener) }
        }
    }

    /**
     * The change is built on each call, so the buyer id is read from the SDK every time.
     */
    override suspend fun interceptRequest(request: NimbusRequest) =
        NimbusRequestChange(
            user = User.Extension(
                mintegral_sdk = mapOf(
                    "buyeruid" to BidManager.getBuyerUid(application),
                    "sdkv" to "MAL_16.9.71",
                )
            )
        )

    override fun onAdResponse(nimbusResponse: NimbusResponse) {
        // Provide any needed placements to render
        if (nimbusResponse.network() == "mintegral") {
            nimbusResponse.renderInfoOverride["placement"] = placementId
            nimbusResponse.renderInfoOverride["adUnitId"] = adUnitId
        }
    }
}
