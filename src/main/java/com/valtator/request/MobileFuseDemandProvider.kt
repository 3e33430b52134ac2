/*
 * Adds a MobileFuse bidder token to outgoing requests as user extension data, fetched
 * asynchronously through the application context. Installing the factory registers this single
 * shared object with the global request interceptor list.
 */
package com.valtator.request

import android.util.Log
import com.valtator.Nimbus
import com.valtator.internal.Component
import com.valtator.internal.Logger
import com.valtator.internal.application
import com.valtator.openrtb.request.User
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange

public object MobileFuseDemandProvider : AsyncInterceptor {
    override suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange? {
        // Requests tagged with the Google OM partner name get no MobileFuse token
        val skip = (request.request.source?.ext?.get("omidpn") as? String ?: "") == "Google"
        // Any failure while fetching the token is logged and yields no change, so the request goes
        // on without the token.
        return if (skip) null else try {
            NimbusRequestChange(
                user = User.Extension(mfx_buyerdata = Nimbus.application.nimbusToken())
            )
        } catch (throwable: Throwable) {
            Logger.log(Log.INFO, "Error retrieving MobileFuse bidder token")
            null
        }
    }

    public class Factory : Component {
        override fun install() {
            RequestManager.interceptors.add(MobileFuseDemandProvider)
        }
    }
}
