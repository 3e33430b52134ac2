/*
 * Runs asynchronous interceptors at the same time against one request and merges the changes they
 * return into that request. Each interceptor runs on the IO dispatcher in the shared scope and is
 * bounded by interceptorTimeoutMs. Failures and timeouts become null and are dropped. mergeInto
 * applies the changes in collection order, so later changes overwrite single fields while eids and
 * aps accumulate. The request is changed in place and then returned.
 */
package com.valtator.request.internal

import com.valtator.internal.Components
import com.valtator.openrtb.request.EID
import com.valtator.openrtb.request.Impression
import com.valtator.openrtb.request.UID
import com.valtator.openrtb.request.User
import com.valtator.request.NimbusRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

/**
 * This value is mutable and global, and it is read when each interceptor starts.
 */
public var interceptorTimeoutMs: Long = 500

/**
 * All UIDs share one atype and ext, and duplicate ids collapse into one entry in the set.
 */
public fun AsyncInterceptor.eid(
    source: String,
    ids: Set<String>,
    atype: Int = 0,
    ext: Map<String, String> = emptyMap(),
): EID = EID(source, ids.map { UID(it, atype, ext) }.toSet())

public fun AsyncInterceptor.eidChange(eids: Set<EID>): NimbusRequestChange = NimbusRequestChange(
    user = User.Extension(eids = eids)
)

/**
 * Execute all pending async interceptors with a timeout set by [interceptorTimeoutMs]
 */
suspend fun Collection<AsyncInterceptor>.executeOn(request: NimbusRequest): NimbusRequest =
    map { interceptor ->
        Components.nimbusScope.async(Dispatchers.IO) {
            // An exception or a timeout yields null, so one failing interceptor does not fail the
            // others.
            runCatching {
                withTimeoutOrNull(interceptorTimeoutMs) {
                    interceptor.executeInterceptor(request)
                }
            }.getOrNull()
        }
    }.awaitAll().filterNotNull().mergeInto(request)

fun Collection<NimbusRequestChange>.mergeInto(request: NimbusRequest): NimbusRequest {
    // add defaults that don't exist yet
    if (request.request.user == null) {
        // Creating these defaults gives user changes an ext to write into.
        request.request.user = User(ext = User.Extension())
    } else if (request.request.user?.ext == null) {
        request.request.user?.ext = User.Extension()
    }

    forEach { (userChanges, impressionChanges) ->
        if (userChanges != null) {
            request.request.user?.ext?.also { user ->
                with(userChanges) {
                    consent?.also { user.consent = it }
                    admob_gde_signals?.also { user.admob_gde_signals = it }
                    facebook_buyeruid?.also { user.facebook_buyeruid = it }
                    unity_buyeruid?.also { user.unity_buyeruid = it }
                    vungle_buyeruid?.also { user.vungle_buyeruid = it }
                    mfx_buyerdata?.also { user.mfx_buyerdata = it }
                    mintegral_sdk?.also { user.mintegral_sdk = it }
                    // New eids are unioned with existing ones, and if none exist yet, the new set
                    // is taken as is.
                    eids?.also { user.eids = user.eids?.plus(it) ?: it }
                }
            }
        }

        if (impressionChanges != null) {
            // Only the first impression is changed; with no impression or no ext, these changes
            // are skipped.
            request.request.imp.firstOrNull()?.ext?.also { impression ->
                with(impressionChanges) {
                    facebook_app_id?.also { impression.facebook_app_id = it }
                    facebook_test_ad_type?.also { impression.facebook_test_ad_type = it }
                    aps.takeIf(Set<Map<String, List<String>>>::isNotEmpty)?.also {
                        impression.aps = impression.aps + it
                    }
                }
            }
        }
    }
    return request
}
