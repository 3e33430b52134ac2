/*
 * Stand-in for the valtator ad SDK core (com.valtator.util): macros replaced in tracking URLs.
 */
package com.valtator.util

public enum class Macro(public val token: String) {
    TIMESTAMP("[TIMESTAMP]"),
    CACHEBUSTING("[CACHEBUSTING]"),
}

public val defaultMacros: Map<Macro, String>
    get() = mapOf(
        Macro.TIMESTAMP to System.currentTimeMillis().toString(),
        Macro.CACHEBUSTING to (10000000..99999999).random().toString(),
    )

public fun replaceMacros(url: String, macros: Map<Macro, String>): String =
    macros.entries.fold(url) { result, (macro, value) -> result.replace(macro.token, value) }
