package com.valtator.render

import com.valtator.NimbusAd
import com.valtator.VerificationProvider
import com.valtator.internal.application
import com.valtator.render.internal.OMSession
import com.iab.omid.library.adsbynimbus.Omid
import com.iab.omid.library.adsbynimbus.ScriptInjector

/**
 * Returns the markup of this Ad with the OMID service script injected when OMID is active, and the
 * markup of the [verification providers][providers] inserted before the closing body tag.
 *
 * If OMID cannot be activated the plain markup is returned.
 */
public fun NimbusAd.markupByInjecting(providers: List<VerificationProvider> = emptyList()): String {
    // If activation fails, the plain markup is returned without any verification markup.
    if (!Omid.isActive()) Omid.activate(application)
    if (!Omid.isActive()) return markup()
    return buildString {
        append(ScriptInjector.injectScriptContentIntoHtml(OMSession.serviceJs, markup()))
        // With no closing body tag, -1 becomes 0 and providers go at the start. Each insert uses
        // the same index, so the providers end up in reverse order.
        var index = lastIndexOf("</body>").coerceAtLeast(0)
        providers.forEach {
            insert(index, it.verificationMarkup(this@markupByInjecting))
        }
    }
}
