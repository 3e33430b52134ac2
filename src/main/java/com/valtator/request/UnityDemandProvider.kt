/*
 * Supplies a Unity Ads token for rewarded video requests as user extension data and also stamps
 * the device hardware string. Every constructed provider adds itself to the global interceptor
 * list. The companion initializers commit header-bidding metadata and then start Unity Ads with a
 * new provider as the initialization listener. Tokens are only fetched once initialization has
 * completed, and the companion flag can switch the provider off.
 */
package com.valtator.request

import android.content.Context
import android.os.Build
import com.valtator.internal.Logger
import com.valtator.openrtb.request.User
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

public class UnityDemandProvider(
    manufacturer: String = Build.MANUFACTURER,
    model: String = Build.MODEL,
) : AsyncInterceptor, IUnityAdsInitializationListener {
    /**
     * Manufacturer comes first, then model; for example "Acme" and "X1" give "Acme, X1".
     */
    protected val hardwareVersion: String = "$manufacturer, $model"

    init {
        RequestManager.interceptors.add(this)
    }

    override suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange? {
        // While enabled, only the first impression's video ext is checked. The rewarded flag
        // counts only when it is stored as a Byte above zero; any other type falls back to 0.
        return if (enabled) {
            // A Unity token is only requested for rewarded video
            val token = if (
                (request.request.imp[0].video?.ext?.get("is_rewarded") as? Byte ?: 0) > 0
            ) {
                if (UnityAds.isInitialized()) UnityAds.getToken() else null.also {
                    Logger.warn<UnityDemandProvider>("Request made before Unity Ads has finished initialization")
                }
            } else null

            if (token != null) {
                // The hardware version is written straight onto the request's device, and only
                // when a token was found.
                request.request.device?.hwv = hardwareVersion

                NimbusRequestChange(
                    user = User.Extension(unity_buyeruid = token)
                )
            } else {
                Logger.debug<UnityDemandProvider>("UnityAds.getToken() returned null")
                null
            }
        } else {
            Logger.warn<UnityDemandProvider>("Unity Ads is manually disabled. Call `UnityDemandProvider.enabled = true` to enable it.")
            null
        }
    }

    override fun onInitializationComplete() {
        Logger.debug<UnityDemandProvider>("Unity Ads initialized")
    }

    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError,
        message: String
    ) {
        Logger.error<UnityDemandProvider>(message)
    }

    public companion object {
        @JvmStatic
        public fun initialize(context: Context, gameId: String) {
            // Header-bidding metadata is committed before Unity Ads is initialized.
            MetaData(context)
                .apply { setCategory("headerbidding"); set("mode", "enabled"); commit() }
            UnityAds.initialize(context, gameId, false, UnityDemandProvider())
        }

        @JvmStatic
        public fun initializeTestMode(context: Context, gameId: String) {
            MetaData(context)
                .apply { setCategory("headerbidding"); set("mode", "enabled"); commit() }
            UnityAds.initialize(context, gameId, true, UnityDemandProvider())
        }

        @JvmStatic
        public var enabled: Boolean = true
    }
}
