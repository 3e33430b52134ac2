/*
 * Adds Audience Network bidding data to requests once a bidder token is available. initialize
 * stores the app id, registers the object with RequestManager, and launches SDK setup and token
 * fetching in the background, so requests made before the token arrives get no change.
 * interceptRequest then puts the token in the user extension, and the app id plus an optional test
 * ad type in the impression extension.
 */
package com.valtator.request

import android.content.Context
import com.valtator.Nimbus
import com.valtator.internal.Components
import com.valtator.internal.Logger
import com.valtator.openrtb.request.Impression
import com.valtator.openrtb.request.User
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Interceptor that adds Facebook Audience Network demand to requests.
 * */
object FANDemandProvider : AsyncInterceptor {
    /**
     * Written on the IO dispatcher in initialize and read in interceptRequest, where null means no
     * change is returned.
     */
    @JvmField
    var bidderToken: String? = null

    /**
     * When true and Nimbus.testMode is enabled, AdSettings.TestAdType.IMG_16_9_LINK is requested
     */
    @JvmField
    var forceTestAd = false

    /**
     * Set by initialize; reading it before then throws.
     */
    lateinit var appId: String

    @JvmStatic
    public fun initialize(context: Context, facebookAppId: String) {
        appId = facebookAppId
        Components.nimbusScope.launch {
            if (AudienceNetworkAds.isInitialized(context.applicationContext).not()) {
                AudienceNetworkAds.initialize(context.applicationContext)
            }
            AdSettings.setMediationService("Ads By Nimbus")
            withContext(Dispatchers.IO) {
                bidderToken = BidderTokenProvider.getBidderToken(context.applicationContext)
            }
        }
        // Registration happens right away, before the token fetch finishes.
        RequestManager.interceptors.add(this)
    }

    public override suspend fun interceptRequest(request: NimbusRequest) =
        bidderToken?.let {
            Logger.log(3, "Including Facebook Audience Network")
            NimbusRequestChange(
                user = User.Extension(facebook_buyeruid = it),
                imp = Impression.Extension(
                    "",
                    facebook_app_id = appId,
                    facebook_test_ad_type = if (forceTestAd && Nimbus.testMode)
                        AdSettings.TestAdType.IMG_16_9_LINK.adTypeString else null
                )
            )
        }
}
