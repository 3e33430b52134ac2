/*
 * Stand-in for the valtator ad SDK core (com.valtator.render): renderers by network, and the controller of a
 * rendered ad with its events.
 */
package com.valtator.render

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.Platform
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

public interface Renderer {
    public fun <T> render(ad: NimbusAd, container: ViewGroup, listener: T) where T : Listener, T : NimbusError.Listener

    public interface Listener {
        public fun onAdRendered(controller: AdController)
    }

    public interface Blocking {
        public fun render(ad: NimbusAd, context: Context): AdController?
    }

    public companion object {
        public val INLINE: MutableMap<String, Renderer> = mutableMapOf()
        public val BLOCKING: MutableMap<String, Blocking> = mutableMapOf()

        /** Renders a full-screen ad with the renderer of its network, or the SDK's own one. */
        @JvmStatic
        public fun loadBlockingAd(context: Context, ad: NimbusAd): AdController? {
            (context as? Activity)?.let { Platform.currentActivity = WeakReference(it) }
            return (BLOCKING[ad.network()] ?: BlockingAdRenderer).render(ad, context)
        }
    }
}

public enum class AdEvent { LOADED, IMPRESSION, CLICKED, COMPLETED, DESTROYED }

public enum class AdState { LOADING, READY, RESUMED, DESTROYED }

public abstract class AdController {
    @JvmField
    public val listeners: MutableSet<Listener> = CopyOnWriteArraySet()
    public open val view: View? get() = null
    public open var volume: Int = 0
    public var started: Boolean = true
    public var state: AdState = AdState.LOADING
        private set

    public open fun start() {}

    public abstract fun destroy()

    public fun dispatchAdEvent(adEvent: AdEvent) {
        state = when (adEvent) {
            AdEvent.LOADED -> AdState.READY
            AdEvent.IMPRESSION -> AdState.RESUMED
            AdEvent.DESTROYED -> AdState.DESTROYED
            else -> state
        }
        listeners.forEach { it.onAdEvent(adEvent) }
    }

    public fun dispatchError(error: NimbusError) {
        listeners.forEach { it.onError(error) }
    }

    public interface Listener : NimbusError.Listener {
        public fun onAdEvent(adEvent: AdEvent)
    }
}
