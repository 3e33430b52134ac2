/*
 * Turns the callback-based MobileFuse token API into a suspending call: the coroutine stays
 * suspended until the listener reports either the generated map or a failure.
 */
@file:JvmName("MobileFuseDemandProviderKt")

package com.valtator.request

import android.content.Context
import com.valtator.NimbusError
import com.mobilefuse.sdk.internal.MobileFuseBiddingTokenProvider
import com.mobilefuse.sdk.internal.MobileFuseBiddingTokenRequest
import com.mobilefuse.sdk.internal.TokenDataListener
import com.mobilefuse.sdk.internal.bidding.Partner
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun Context.nimbusToken(): Map<String, String> = suspendCancellableCoroutine {
    MobileFuseBiddingTokenProvider.getTokenData(
        MobileFuseBiddingTokenRequest.forPartner(Partner.NIMBUS),
        this,
        object : TokenDataListener {
            override fun onDataGenerated(data: Map<String, String>) {
                it.resume(data)
            }

            override fun onDataGenerationFailed(error: String) {
                // A failure message resumes the caller with a network-type NimbusError, which the
                // interceptor's catch block turns into a null change.
                it.resumeWithException(NimbusError(NimbusError.ErrorType.NETWORK_ERROR, error, null))
            }
        }
    )
}
