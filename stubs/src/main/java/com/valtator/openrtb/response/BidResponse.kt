/*
 * Stand-in for the valtator ad SDK core (com.valtator.openrtb.response): the winning bid of an auction.
 */
package com.valtator.openrtb.response

public class BidResponse(
    @JvmField public var type: String,
    @JvmField public var auction_id: String,
    @JvmField public var bid_raw: Float,
    @JvmField public var network: String,
    @JvmField public var placement_id: String?,
    @JvmField public var markup: String,
    @JvmField public var width: Int,
    @JvmField public var height: Int,
    @JvmField public var is_rewarded: Boolean = false,
    /** Tracking URLs by event name ("impression", "clicked", ...). */
    @JvmField public var trackers: Map<String, List<String>> = emptyMap(),
)
