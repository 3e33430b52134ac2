/*
 * Stand-in for the valtator ad SDK core (com.valtator.request.internal): the interceptor contract and the change
 * that an interceptor hands back.
 */
package com.valtator.request.internal

import com.valtator.NimbusError
import com.valtator.openrtb.request.Impression
import com.valtator.openrtb.request.User
import com.valtator.request.NimbusRequest
import com.valtator.request.NimbusResponse

public interface AsyncInterceptor {
    public suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange?
    public suspend fun executeInterceptor(request: NimbusRequest): NimbusRequestChange? = interceptRequest(request)
    public fun onAdResponse(nimbusResponse: NimbusResponse) {}
    public fun onError(error: NimbusError) {}
}

public data class NimbusRequestChange(val user: User.Extension? = null, val imp: Impression.Extension? = null)

public enum class RenderType { Static, Video, Native, Rewarded }
