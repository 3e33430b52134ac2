/*
 * Stand-in for the valtator ad SDK core (com.valtator.render): the SDK's own renderer for ads that no partner
 * renderer takes. Inline, the markup goes into a WebView in the container; full screen, the ad is shown on start
 * (impression, completed for rewarded ads) and closes once the close button delay has passed.
 */
package com.valtator.render

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent

public object BlockingAdRenderer : Renderer, Renderer.Blocking {
    internal var closeButtonDelay: Int = 0

    @JvmStatic
    public fun setCloseButtonDelay(seconds: Int) {
        closeButtonDelay = seconds
    }

    override fun <T> render(ad: NimbusAd, container: ViewGroup, listener: T) where T : Renderer.Listener, T : NimbusError.Listener {
        val view = WebView(container.context)
        view.loadDataWithBaseURL(null, ad.markupByInjecting(), "text/html", "UTF-8", null)
        container.addView(view, ViewGroup.LayoutParams(-1, -1))
        listener.onAdRendered(OwnAdController(ad, view))
    }

    override fun render(ad: NimbusAd, context: Context): AdController = OwnAdController(ad, null).apply { started = false }
}

internal class OwnAdController(private val ad: NimbusAd, override val view: View?) : AdController() {
    private val handler = Handler(Looper.getMainLooper())

    init {
        handler.post {
            dispatchAdEvent(AdEvent.LOADED)
            if (started) show()
        }
    }

    override fun start() {
        started = true
        if (state == AdState.READY) show()
    }

    private fun show() {
        ad.trackEvent(AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
        if (view != null) return
        if (ad.renderInfo()["is_rewarded"].toBoolean()) {
            ad.trackEvent(AdEvent.COMPLETED)
            dispatchAdEvent(AdEvent.COMPLETED)
        }
        handler.postDelayed(::destroy, BlockingAdRenderer.closeButtonDelay * 1000L)
    }

    override fun destroy() {
        if (state == AdState.DESTROYED) return
        dispatchAdEvent(AdEvent.DESTROYED)
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
