/*
 * Stand-in for the valtator ad SDK core (com.valtator.render): the parts of a VAST document that tracking reads.
 */
package com.valtator.render

public class VastDocument(
    public val ad: Ad?,
    private val trackingEvents: Map<TrackingEvent, List<String>> = emptyMap(),
) {
    public enum class TrackingEvent { start, firstQuartile, midpoint, thirdQuartile, complete }

    public fun urlsForEvent(event: TrackingEvent): List<String> = trackingEvents[event].orEmpty()

    public class Ad(public val inlineAd: InlineAd?)
    public class InlineAd(public val creatives: Creatives?, public val impressions: List<Impression>)
    public class Creatives(public val creatives: List<Creative>)
    public class Creative(public val media: List<String>?, public val linear: Linear?)
    public class Linear(public val tracker: VideoClicks?)
    public class VideoClicks(public val clickTracking: String?)
    public class Impression(public val value: String)
}
