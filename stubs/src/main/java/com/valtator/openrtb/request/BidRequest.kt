/*
 * Stand-in for the valtator ad SDK core (com.valtator.openrtb.request): the OpenRTB request model, with the fields
 * that the project reads and writes.
 */
package com.valtator.openrtb.request

import java.util.UUID
import kotlinx.serialization.json.Json

public class BidRequest(
    @JvmField public val imp: Array<Impression>,
    @JvmField public var user: User? = null,
    @JvmField public var source: Source? = null,
    @JvmField public var device: Device? = Device(),
) {
    @JvmField
    public val id: String = UUID.randomUUID().toString()

    public companion object {
        @JvmField
        public val lenientSerializer: Json = Json { isLenient = true; ignoreUnknownKeys = true }
    }
}

public class Impression(
    @JvmField public var banner: Banner? = null,
    @JvmField public var video: Video? = null,
    @JvmField public var instl: Int = 0,
    @JvmField public var ext: Extension,
) {
    public class Extension(
        @JvmField public var position: String,
        @JvmField public var aps: Set<Map<String, List<String>>> = emptySet(),
        @JvmField public var facebook_app_id: String? = null,
        @JvmField public var facebook_test_ad_type: String? = null,
    )
}

public class Banner(
    @JvmField public val w: Int,
    @JvmField public val h: Int,
    @JvmField public val format: Array<Format>? = null,
    @JvmField public var bidfloor: Float = 0f,
    @JvmField public val pos: Int = 0,
)

public class Video(
    @JvmField public val w: Int,
    @JvmField public val h: Int,
    @JvmField public var bidfloor: Float = 0f,
    @JvmField public val ext: Map<String, Any>? = null,
)

public class Format(@JvmField public val w: Int, @JvmField public val h: Int) {
    public companion object {
        @JvmField
        public val BANNER_320_50: Format = Format(320, 50)
    }
}

public class User(@JvmField public var ext: Extension? = null) {
    public class Extension(
        @JvmField public var consent: String? = null,
        @JvmField public var admob_gde_signals: String? = null,
        @JvmField public var facebook_buyeruid: String? = null,
        @JvmField public var unity_buyeruid: String? = null,
        @JvmField public var vungle_buyeruid: String? = null,
        @JvmField public var mfx_buyerdata: Map<String, String>? = null,
        @JvmField public var mintegral_sdk: Map<String, String>? = null,
        @JvmField public var eids: Set<EID>? = null,
    )
}

public data class EID(val source: String, val uids: Set<UID>)

public data class UID(val id: String, val atype: Int, val ext: Map<String, String>)

public class Source(@JvmField public val ext: Map<String, String> = emptyMap())

public class Device(@JvmField public var hwv: String? = null)
