/*
 * Attaches a Vungle bidding token to requests as the user extension's vungle_buyeruid. initialize
 * starts the Vungle SDK with Nimbus.application and adds this object to
 * RequestManager.interceptors. The object also serves as the default initialization listener,
 * logging success or failure.
 */
package com.valtator.request

import android.util.Log
import com.valtator.Nimbus
import com.valtator.internal.Logger
import com.valtator.internal.application
import com.valtator.openrtb.request.User
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

public object VungleDemandProvider : AsyncInterceptor, InitializationListener {
    /**
     * When a custom callback is passed, it replaces this object as the listener, so onSuccess and
     * onError below are not called for that initialization.
     */
    @JvmStatic
    @JvmOverloads
    public fun initialize(appId: String, callback: InitializationListener = this) {
        // The SDK is initialized only once, but the interceptor is added on every call.
        if (!VungleAds.isInitialized()) {
            VungleAds.init(Nimbus.application, appId, callback)
        }
        RequestManager.interceptors.add(this)
    }

    override suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange? =
        VungleAds.biddingToken(Nimbus.application)?.run {
            NimbusRequestChange(
                user = User.Extension(vungle_buyeruid = this)
            )
        }

    override fun onSuccess() {
        Logger.log(Log.INFO, "Vungle successfully initialized")
    }

    override fun onError(vungleError: VungleError) {
        Logger.warn<VungleDemandProvider>("Error initializing Vungle: ${vungleError.localizedMessage}")
    }
}
