/*
 * Stand-in for the valtator ad SDK core (com.valtator): a plain replacement of the outside ad service with only the
 * members that the project calls. initialize keeps the application and the keys and installs the extension
 * components that are on the class path; the SDK counts as initialised once both keys are given.
 */
package com.valtator

import android.app.Activity
import android.app.Application
import android.content.Context
import com.valtator.internal.Component
import com.valtator.internal.Platform
import java.lang.ref.WeakReference

public object Nimbus {
    @JvmField
    public var testMode: Boolean = false
    private var publisher = ""
    private var apiKey = ""

    /** Extension components of the SDK, installed when their module is present. */
    private val components = arrayOf(
        "com.valtator.render.AdMobRenderer\$Factory",
        "com.valtator.render.FANAdRenderer",
        "com.valtator.render.MintegralRenderer\$Factory",
        "com.valtator.render.MobileFuseRenderer\$Factory",
        "com.valtator.request.MobileFuseDemandProvider\$Factory",
    )

    @JvmStatic
    public fun initialize(context: Context, publisher: String, apiKey: String) {
        com.valtator.internal.application = context.applicationContext as Application
        (context as? Activity)?.let { Platform.currentActivity = WeakReference(it) }
        this.publisher = publisher
        this.apiKey = apiKey
        components.mapNotNull { runCatching { Class.forName(it) }.getOrNull() }
            .forEach { (it.getDeclaredConstructor().newInstance() as Component).install() }
    }

    public fun isInitialized(): Boolean = publisher.isNotEmpty() && apiKey.isNotEmpty()
}

public interface NimbusAd {
    public fun type(): String
    public fun markup(): String
    public fun placementId(): String?
    public fun width(): Int
    public fun height(): Int
    public fun network(): String
    public fun renderInfo(): Map<String, String>
}

public class NimbusError(
    @JvmField public val errorType: ErrorType,
    message: String?,
    cause: Throwable?,
) : Exception(message, cause) {
    public enum class ErrorType { NETWORK_ERROR, RENDERER_ERROR, CONTROLLER_ERROR }

    public interface Listener {
        public fun onError(error: NimbusError)
    }
}

public fun interface VerificationProvider {
    public fun verificationMarkup(ad: NimbusAd): String
}
