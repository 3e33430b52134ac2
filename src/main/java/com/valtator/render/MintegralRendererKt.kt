/*
 * Helpers shared by the renderers: one wraps a failure as a renderer error and one derives a
 * Mintegral banner size from the ad's dimensions.
 */
@file:JvmName("MintegralRendererKt")

package com.valtator.render

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.mbridge.msdk.out.BannerSize

@JvmSynthetic
internal fun renderError(placement: String?, exception: Throwable) = NimbusError(
    NimbusError.ErrorType.RENDERER_ERROR,
    "Error loading Mintegral Ad $placement",
    exception
)

/** Mintegral banner size type chosen from the ad height. */
public val NimbusAd.bannerSize: BannerSize
    get() = BannerSize(
        when (height()) {
            // Heights 50, 90 and 250 each pick their own size code, and any other height gets 5; a
            // 300x250 ad gives BannerSize(2, 300, 250).
            50 -> 4
            90 -> 1
            250 -> 2
            else -> 5
        },
        width(),
        height(),
    )
