package com.valtator.request

import android.content.Context
import android.util.Log
import com.valtator.internal.Logger
import com.valtator.openrtb.request.BidRequest
import com.valtator.openrtb.request.Impression
import com.valtator.request.internal.AsyncInterceptor
import com.valtator.request.internal.NimbusRequestChange
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.AdType
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.MRAIDPolicy
import kotlin.jvm.Throws
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.toSet
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToString

/**
 * This object provides a mechanism setup APS for usage with the Nimbus SDK automatically
 * fetching the APS demand and binding it to all [NimbusRequest] which are made using the Nimbus SDK.
 *
 *
 * APS ad sizes can be passed when [initialize] is called or added using [addApsSlot].
 */
@OptIn(ExperimentalSerializationApi::class)
public object ApsDemandProvider : AsyncInterceptor {

    /**
     * A setter which when enabled installs the [ApsDemandProvider] [AsyncInterceptor]
     * which is responsible for adding the APS parameters to [NimbusRequest]s.
     */
    @JvmStatic
    public var enabled: Boolean = false
        set(apsEnabled) {
            field = apsEnabled
            // The field is updated before the interceptor list, so the flag already reflects the
            // new state during the change.
            if (apsEnabled) RequestManager.interceptors.add(ApsDemandProvider)
            else RequestManager.interceptors.remove(ApsDemandProvider)
            Logger.log(Log.INFO, "${(if (apsEnabled) "Installed" else "Removed")} ApsDemandProvider")
        }

    /**
     * Partner name last pushed to AdRegistration. It starts as null, so a first request without a
     * source changes nothing.
     */
    internal var omPartner: String? = null

    /**
     * A set of [DTBAdSize]s which will be fetched from APS.
     */
    internal val apsSlots = mutableSetOf<DTBAdSize>()

    /**
     * A timeout in ms for APS requests.
     */
    @JvmStatic
    public var apsRequestTimeout: Long = 750

    /**
     * Set up [DTBAdSize]s as needed, similar to the [addApsSlot] function. Once added,
     * initialize the Amazon SDK with the provided key, and set the [enabled] field to true
     */
    @Deprecated(
        message = "This function has been deprecated. Please initialize APS following the ApsDemandProvider" +
                "documentation and use the addApsResponse method to add APS to the NimbusRequest",
    )
    @JvmStatic
    public fun initialize(
        context: Context,
        apsAppKey: String,
        vararg adSizes: DTBAdSize,
    ) {
        // Slots are stored before initialize sets enabled, so the interceptor starts with them in
        // place.
        apsSlots.addAll(adSizes)
        context.initialize(apsAppKey)
    }

    /**
     * Initialize the Amazon SDK with the provided key and set the [enabled] field to true.
     * APS parameters are then fetched for the matching slots whenever a [NimbusRequest] is made with the Nimbus SDK.
     *
     * @param apsAppKey The Amazon generated app key found on the APS dashboard
     */
    @Deprecated(
        message = "This function has been deprecated. Please initialize APS following the ApsDemandProvider" +
                "documentation and use the addApsResponse method to add APS to the NimbusRequest",
    )
    @JvmStatic
    public fun Context.initialize(apsAppKey: String) {
        AdRegistration.getInstance(apsAppKey, applicationContext)
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        // Going through the setter installs this object into RequestManager.interceptors.
        enabled = true
    }

    /**
     * Add an ad slot to ask [ApsDemandProvider] to ask APS to for their demand on each subsequent request.
     * The [uuid] can be set to any unique value to identify the slot.
     *
     * @param uuid An identifier unique to the ads size loaded
     * @param width The width of the ad
     * @param height The height of the ad
     * @param isVideo Whether the ad slot is expected to be video
     * @return true if the slot was added
     */
    @Deprecated(
        message = "This function has been deprecated. Please initialize APS following the ApsDemandProvider" +
                "documentation and use the addApsResponse method to add APS to the NimbusRequest",
        replaceWith = ReplaceWith(""),
    )
    @JvmStatic
    public fun addApsSlot(uuid: String, width: Int, height: Int, isVideo: Boolean): Boolean {
        // At most one video and one interstitial slot are kept, and a display slot is rejected if
        // one of the same size exists.
        if (isVideo) { // We already have a video slot, there can only be 1
            if (apsSlots.any { it.dtbAdType == AdType.VIDEO }) return false
            if (!apsSlots.add(DTBAdSize.DTBVideo(width, height, uuid))) return false
        } else if (width == 320 && height == 480 || width == 480 && height == 320) {
            if (apsSlots.any { it.dtbAdType == AdType.INTERSTITIAL }) return false
            if (!apsSlots.add(DTBAdSize.DTBInterstitialAdSize(uuid))) return false
        } else {
            if (apsSlots.any { it.matches(width, height) }) return false
            if (!apsSlots.add(DTBAdSize(width, height, uuid))) return false
        }
        return true
    }

    /**
     * Fetch and return all APS parameters that match a certain Ad size as a Json [String]. This method has matching
     * constraints and works similar in function to [fetchApsParamsAsync], but will block the thread.
     *
     * Display slots matching the specified [width] and [height] are included, interstitial slots are included
     * when the size is 320x480 or 480x320, and video slots are included if [includeVideo] is set to true.
     *
     * @param width The width of the ad
     * @param height The height of the ad
     * @param includeVideo Whether you would like APS params from the video slots to be included
     * @exception InterruptedException
     */
    @Throws(InterruptedException::class)
    @JvmStatic
    public fun fetchApsParams(
        width: Int,
        height: Int,
        includeVideo: Boolean,
    ): String = runBlocking {
        // Blocks the calling thread until every matching slot's fetch completes; with no matching
        // slots, the empty set is encoded.
        BidRequest.lenientSerializer.encodeToString(apsSlots.filter { size ->
            when (size.dtbAdType) {
                AdType.VIDEO -> includeVideo
                // The same 320x480 or 480x320 rule that addApsSlot uses to create interstitial
                // slots.
                AdType.INTERSTITIAL -> width == 320 && height == 480 || height == 320 && width == 480
                AdType.DISPLAY -> size.matches(width, height)
                else -> false // we can't possibly encompass all future types
            }
        }.fetchApsParamsAsync())
    }

    /**
     * Adds the APS parameters of the slots matching the first impression of the [NimbusRequest].
     *
     * @return A [NimbusRequestChange] with the APS parameters set on the [Impression.Extension], or null
     * if the request already has an [ApsInterceptor]
     */
    override suspend fun interceptRequest(request: NimbusRequest): NimbusRequestChange? {
        // A request that carries its own ApsInterceptor gets no change here, so APS parameters are
        // not added twice.
        if (request.interceptors.any { it is ApsInterceptor }) return null
        // Only the first impression is matched. With no impressions every slot filter fails and an
        // empty set is fetched.
        val impression = request.request.imp.firstOrNull()
        request.matchOMInformation()
        val extension = apsSlots.filter { dtbAdSize ->
            when (dtbAdSize.dtbAdType) {
                AdType.VIDEO -> impression?.video != null
                // Interstitial slots need both instl == 1 and a banner; a banner alone only
                // matches display slots.
                AdType.INTERSTITIAL -> impression != null && impression.instl == 1 && impression.banner != null
                AdType.DISPLAY -> impression?.banner?.let { banner ->
                    dtbAdSize.matches(banner.w, banner.h) ||
                        banner.format?.any { f -> dtbAdSize.matches(f.w, f.h) } == true
                } ?: false
                else -> false // edge cases not expected
            }
        }.fetchApsParamsAsync().let { Impression.Extension("", it) }

        return NimbusRequestChange(imp = extension)
    }

    /**
     * Fetch and return all APS parameters for the given [DTBAdSize] slots as a set.
     */
    public suspend fun Collection<DTBAdSize>.fetchApsParamsAsync(): Set<Map<String, List<String>>> = asFlow()
        .flatMapMerge(transform = fetchApsParamsTransform())
        .toSet()

    internal fun NimbusRequest.matchOMInformation() {
        // Null when the request has no source, which clears the attribute; a source without
        // "omidpn" yields "" instead, so the attribute is still set, just empty.
        val omPartnerName = request.source?.let { it.ext["omidpn"] ?: "" }
        // Global APS attributes are only rewritten when the partner name differs from the last one
        // applied, not on every request.
        if (omPartner != omPartnerName) {
            if (omPartnerName != null) AdRegistration.addCustomAttribute("omidPartnerName", omPartnerName)
            else AdRegistration.removeCustomAttribute("omidPartnerName")
            // The version is only re-synced together with a name change, so a new version under
            // the same partner name is not pushed.
            val omPartnerVersion = request.source?.let { it.ext["omidpv"] ?: "" }
            if (omPartnerVersion != null) AdRegistration.addCustomAttribute("omidPartnerVersion", omPartnerVersion)
            else AdRegistration.removeCustomAttribute("omidPartnerVersion")
            // Recorded after both attributes are applied, so the next request with the same name
            // skips this block.
            omPartner = omPartnerName
        }
    }
}
